/*
 * Binds a list of Move entries to rows that show the activity name and its title picture, loaded
 * from the server path with a placeholder. The list passed in is kept, not copied. setData swaps
 * it and addAll appends to whichever list was given last, and both then redraw. getView reuses
 * rows through a ViewHolder stored in the view's tag. It rebinds the click handler on each call,
 * so a recycled row opens the activity it now shows.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.ActivityDetailActivity;
import com.alralio.nfuoh.entity.Move;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.List;

/**
 * 活动列表——适配器
 * A row tap opens the activity's details with its id under "activityId".
 */
public class ActivityListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * This is the caller's list itself; addAll writes into it, so it must be a modifiable list.
	 */
	private List<Move> mList;
	private LayoutInflater mInflater;

	public ActivityListAdapter(Context context, List<Move> list) {
		this.context = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<Move> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void addAll(Collection c) {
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
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in the tag; otherwise the tag already holds them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_activity, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.activity_listview_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.activity_listview_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position).getActivityName());
		// The same drawable stands in while loading, for an empty path and on failure; caching in
		// memory and on disc lets scrolled-back rows appear without a new download.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nail09)
				.showImageForEmptyUri(R.drawable.nail09)
				.showImageOnFail(R.drawable.nail09).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(
				Constant.HTTP_URL + mList.get(position).getTitleImage(),
				holder.image, options);
		// Set again on every bind because the captured position changes when the row is recycled;
		// the list is read at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("activityId", mList.get(position).getActivityId());
				intent.setClass(context, ActivityDetailActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
	}
}
