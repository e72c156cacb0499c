/*
 * Grid adapter for the details of one order; each cell shows the detail's product picture and its
 * price. It keeps the list given to it and has no setter, so new data needs a new adapter. Cells
 * are recycled through a ViewHolder kept in the view's tag.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Detail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单作品——适配器
 * One cell per order detail: the product's picture and the detail's price. The order row's grid
 * handles the taps.
 */
public class OrderGridAdapter extends BaseAdapter {
	private List<Detail> mList;
	private LayoutInflater mInflater;

	public OrderGridAdapter(Context context, List<Detail> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_order_gridview, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.order_gridview_item_icon);
			holder.price = (TextView) convertView.findViewById(R.id.order_gridview_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loading, empty-path and failed images all show the same placeholder, so a recycled cell
		// starts on it until its own picture arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nail09)
				.showImageForEmptyUri(R.drawable.nail09)
				.showImageOnFail(R.drawable.nail09).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// getProduct() must be non-null for every detail; the picture URL is Constant.HTTP_URL
		// followed by the product's relative image path.
		ImageLoader.getInstance().displayImage(
				Constant.HTTP_URL + mList.get(position).getProduct().getImagUrl(),
				holder.icon, options);
		// Example: a price of 88 shows as "¥88"; the value is joined by string concatenation with
		// no formatting.
		holder.price.setText("¥" + mList.get(position).getPrice());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView price;
	}
}
