/*
 * Grid of server images built from a list of relative paths; each cell shows Constant.HTTP_URL
 * plus its path. A placeholder shows while loading, for empty paths and on failure.
 * StoreGridAdapter reuses it unchanged.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人秀图片——适配器
 * One picture per cell; the paths are relative to the server.
 */
public class PicGridAdapter extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater mInflater;

	public PicGridAdapter(Context context, List<String> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_pic, null);
			image = (ImageView) convertView.findViewById(R.id.pic_gridview_item_image);
			// The tag holds the ImageView itself rather than a holder, since a cell needs no other
			// view; the recycled branch relies on that.
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nail09)
				.showImageForEmptyUri(R.drawable.nail09)
				.showImageOnFail(R.drawable.nail09).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Calling displayImage on a recycled ImageView replaces its earlier request, so a fast
		// scroll does not leave an old picture in a new cell.
		ImageLoader.getInstance().displayImage(Constant.HTTP_URL + mList.get(position), image, options);
		return convertView;
	}
}
