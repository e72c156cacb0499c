/*
 * Grid of saved shows; each cell shows the feed's first picture and its creation time, with a
 * ViewHolder cached in the view's tag. setData swaps in a new list and addAll appends to the
 * current one, and both redraw the grid. A tapped cell reports its feed id and the feed's user id
 * to the handler as longs. The reaction is left to the handler's owner.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Feed;
import com.alralio.nfuoh.utils.Test;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.List;

/**
 * 收藏的个人秀——适配器
 * Shows each feed's first picture and its time; a tap sends what 1 with "feedId" and "userId".
 */
public class ShowGridAdapter extends BaseAdapter {
	private List<Feed> mList;
	private Handler mHandler;
	private LayoutInflater mInflater;

	public ShowGridAdapter(Context context, List<Feed> list, Handler handler) {
		this.mList = list;
		this.mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Feed> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addAll(Collection c) {
		// Appends into the list last given to the constructor or setData, so that list must be
		// modifiable.
		mList.addAll(c);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_show, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.show_gridview_item_image);
			holder.time = (TextView) convertView.findViewById(R.id.show_gridview_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nail09)
				.showImageForEmptyUri(R.drawable.nail09)
				.showImageOnFail(R.drawable.nail09).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// firstImage holds the feed's whole image list; a feed without pictures shows the
		// placeholder.
		List<String> images = Test.stringToList(mList.get(position).getFirstImage());
		// A null URI makes the loader show the empty-URI placeholder, so feeds without pictures
		// still get a drawable and recycled cells drop their old picture.
		ImageLoader.getInstance().displayImage(
				images.size() > 0 ? Constant.HTTP_URL + images.get(0) : null,
				holder.image, options);
		holder.time.setText(mList.get(position).getCreatTime());
		// Rebound on each call so a recycled cell reports the feed now at its position; the
		// receiver reads both ids with getLong.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putLong("feedId", mList.get(position).getFeedId());
				bundle.putLong("userId", mList.get(position).getUserId());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView time;
	}
}
