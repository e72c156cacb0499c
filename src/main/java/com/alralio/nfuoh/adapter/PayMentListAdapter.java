/*
 * Lists payment lines, each a map read only through its "name" and "price" keys. Each row keeps a
 * ViewHolder in its tag for recycling. getCount treats a null list as empty, and the other methods
 * are only reached when there are rows.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alralio.nfuoh.R;

import java.util.HashMap;
import java.util.List;

/**
 * 支付明细——适配器
 * Each row is a map with the texts "name" and "price"; no list shows no rows.
 */
public class PayMentListAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> mList;
	private LayoutInflater mInflater;

	public PayMentListAdapter(Context context, List<HashMap<String, Object>> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
			convertView = mInflater.inflate(R.layout.item_listview_payment, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.payment_listview_item_name);
			holder.price = (TextView) convertView.findViewById(R.id.payment_listview_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf turns any value into text, for example a price of 12.5 becomes "12.5"; a
		// key missing from the map gives the text "null".
		holder.name.setText(String.valueOf(mList.get(position).get("name")));
		holder.price.setText(String.valueOf(mList.get(position).get("price")));
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView price;
	}
}
