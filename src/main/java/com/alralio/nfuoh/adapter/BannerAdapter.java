/*
 * Pages a list of ImageViews in a ViewPager with the same endless scheme as BannerViewAdapter.
 * With two or more images the count is Integer.MAX_VALUE and page p shows image p % size, while
 * pages records which page last took each image.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 详情图片轮播——适配器
 * Pages repeat without end like BannerViewAdapter; a single image is a single page.
 */
public class BannerAdapter extends PagerAdapter {
	private Context context;
	private List<ImageView> imageList;
	private int[] pages;// 每个视图最后所在的页

	public BannerAdapter(Context context, List<ImageView> imageList) {
		this.context = context;
		this.imageList = imageList;
		pages = new int[imageList.size()];
	}

	@Override
	public int getCount() {
		// Zero images give zero pages, so the pager never asks for a page and the modulo elsewhere
		// never divides by zero.
		return imageList.size() > 1 ? Integer.MAX_VALUE : imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		int position = (Integer) object;
		return view == imageList.get(position % imageList.size()) && pages[position % imageList.size()] == position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = imageList.get(position % imageList.size());
		pages[position % imageList.size()] = position;
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		return position;
	}

	/**
	 * Nothing is removed here; instantiateItem detaches an image from its old parent before adding
	 * it again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
