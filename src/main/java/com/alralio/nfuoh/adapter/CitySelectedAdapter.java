/*
 * Lists City entries by name, coloured by their selected flag, and reports a tapped city to the
 * handler given to the constructor. The City object itself travels in the message's Bundle under
 * "city"; putSerializable accepts it because City is Serializable.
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
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.City;

import java.util.List;

/**
 * 城市列表——适配器
 * A row tap sends what=1 with the row's City under "city" to the handler.
 */
public class CitySelectedAdapter extends BaseAdapter {
	private Handler mHandler;
	private List<City> mList;
	private LayoutInflater mInflater;

	public CitySelectedAdapter(Handler mHandler, List<City> list, Context context) {
		this.mHandler = mHandler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled without a holder, so the TextView is looked up again on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_city, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_city);
		name.setText(mList.get(position).getName());
		// The user's current city is shown in the main colour.
		name.setTextColor(mList.get(position).isSelected() ? 0xFFFF5C8A : 0xFF333333);
		// Replaced on every bind so that a recycled row sends the City at its current position,
		// read from the list when clicked.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("city", mList.get(position));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
}
