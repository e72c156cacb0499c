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
 * 项目名称——适配器
 * The project names of the project dialog; the dialog handles the taps.
 */
public class ProjectNameAdapter extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater mInflater;

	public ProjectNameAdapter(Context context, List<String> list) {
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
			convertView = mInflater.inflate(R.layout.projectname_item, null);
			text = (TextView) convertView.findViewById(R.id.tv_projectname);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(mList.get(position));
		return convertView;
	}
}
