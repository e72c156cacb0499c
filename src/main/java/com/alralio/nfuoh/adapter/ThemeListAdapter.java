/*
 * Lists themes with their title and title picture; a tap opens BrandDetailActivity with the tapped
 * Theme under "theme". add swaps in a whole new list, addAll appends to the current one, and both
 * redraw. Rows are recycled through a ViewHolder kept in the tag. The click listener is reset on
 * each bind so that a recycled row opens its current theme.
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

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.BrandDetailActivity;
import com.alralio.nfuoh.entity.Theme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主题列表——适配器
 * A row tap opens the theme's details with the Theme under "theme".
 */
public class ThemeListAdapter extends BaseAdapter {
	private Context context;
	private List<Theme> mList;
	private LayoutInflater mInflater;

	public ThemeListAdapter(Context context, List<Theme> list) {
		this.context = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the rows: every refresh hands over the whole list.
	 */
	public void add(List<Theme> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void addAll(List<Theme> list) {
		// Writes into the list last given, so that list must be modifiable; after add, the
		// caller's new list is the one that grows.
		mList.addAll(list);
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
			convertView = mInflater.inflate(R.layout.item_listview_theme, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.theme_listview_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.theme_listview_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(mList.get(position).getThemeName());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nail09)
				.showImageForEmptyUri(R.drawable.nail09)
				.showImageOnFail(R.drawable.nail09).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The image path is appended to a host written here rather than to Constant.HTTP_URL;
		// loading, empty and failed images show the shared placeholder.
		ImageLoader.getInstance().displayImage(
				"http://www.nailshop.example" + mList.get(position).getThemeTitleImage(),
				holder.image, options);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The Theme object itself goes into the Intent extras.
				intent.putExtra("theme", mList.get(position));
				intent.setClass(context, BrandDetailActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView title;
	}
}
