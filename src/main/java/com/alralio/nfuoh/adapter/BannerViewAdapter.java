package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alralio.nfuoh.activity.ActivityListActivity;

import java.util.List;

/**
 * 活动广告轮播——适配器
 * Pages repeat without end (callers start at page 300); a page shows views.get(position % size).
 * Neighbouring pages may share a view, so a view is moved to its newest page and never removed.
 */
public class BannerViewAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;

	public BannerViewAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
		for (View view : views) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(BannerViewAdapter.this.context, ActivityListActivity.class);
					BannerViewAdapter.this.context.startActivity(intent);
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
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
