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
 * 技师标签——适配器
 */
public class LableGridAdapter extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater mInflater;

	public LableGridAdapter(Context context, List<String> list) {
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
		TextView text;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_lable, null);
			text = (TextView) convertView.findViewById(R.id.lable_gridview_item_text);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(mList.get(position));
		return convertView;
	}
}
