/*
 * Endless banner of theme views built on BannerViewAdapter's paging. Its constructor runs after
 * the parent's and sets new click listeners; because a view holds a single click listener, these
 * replace the parent's.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alralio.nfuoh.activity.BrandDetailActivity;
import com.alralio.nfuoh.entity.Theme;

import java.util.List;

/**
 * 首页主题banner——适配器
 * Pages repeat without end like BannerViewAdapter; a page tagged with its Theme opens the theme's details.
 */
public class ThemeBannerAdapter extends BannerViewAdapter {

	public ThemeBannerAdapter(final Context context, List<View> views) {
		super(context, views);
		for (View view : views) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Views whose tag is not a Theme do nothing when tapped.
					if (v.getTag() instanceof Theme) {
						Intent intent = new Intent();
						intent.putExtra("theme", (Theme) v.getTag());
						intent.setClass(context, BrandDetailActivity.class);
						context.startActivity(intent);
					}
				}
			});
		}
	}
}
