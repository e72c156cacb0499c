package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alralio.nfuoh.R;

import java.util.List;

/**
 * 地址联想列表——适配器
 * One suggested address per row; the screen handles the taps.
 */
public class AllAddressListAdapter extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater mInflater;

	public AllAddressListAdapter(Context context, List<String> list) {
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
		TextView title;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_all_address, null);
			title = (TextView) convertView.findViewById(R.id.all_address_listivew_item_title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(mList.get(position));
		return convertView;
	}
}
