package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alralio.nfuoh.activity.BrandDetailActivity;
import com.alralio.nfuoh.entity.Theme;

import java.util.List;

/**
 * 首页主题banner——适配器
 * Pages repeat without end like BannerViewAdapter; a page tagged with its Theme opens the theme's details.
 */
public class ThemeBannerAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	private int[] pages;// 每个视图最后所在的页

	public ThemeBannerAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
		pages = new int[views.size()];
		for (View view : views) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getTag() instanceof Theme) {
						Intent intent = new Intent();
						intent.putExtra("theme", (Theme) v.getTag());
						intent.setClass(ThemeBannerAdapter.this.context, BrandDetailActivity.class);
						ThemeBannerAdapter.this.context.startActivity(intent);
					}
				}
			});
		}
	}

	@Override
	public int getCount() {
		return views.size() > 1 ? Integer.MAX_VALUE : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		int position = (Integer) object;
		return view == views.get(position % views.size()) && pages[position % views.size()] == position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		pages[position % views.size()] = position;
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return position;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
