/*
 * Pages a list of views endlessly in a ViewPager, and each view opens ActivityListActivity when
 * tapped. instantiateItem returns the page number as the page key, records it in pages and moves
 * the view into the container. isViewFromObject then matches a view to a key only if that key is
 * the page the view was last placed in.
 */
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
 * Pages far apart share a view: it moves to its newest page, and only that page counts as showing it.
 */
public class BannerViewAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	private int[] pages;// 每个视图最后所在的页

	public BannerViewAdapter(Context context, List<View> views) {
		this.context = context;
		this.views = views;
		pages = new int[views.size()];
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
		int position = (Integer) object;
		// Example with 3 views: pages 2 and 5 both use views.get(2); once page 5 is instantiated
		// pages[2] is 5, so key 2 no longer matches and the pager treats page 2 as empty.
		return view == views.get(position % views.size()) && pages[position % views.size()] == position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position % views.size());
		pages[position % views.size()] = position;
		// A view still attached from an earlier page must be detached first, since addView rejects
		// a child that already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return position;
	}

	/**
	 * Views are never removed here; a view stays attached until a later page moves it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
