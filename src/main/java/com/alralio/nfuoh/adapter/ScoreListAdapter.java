/*
 * Lists point changes, one row each with the remark, a signed quantity and the change time,
 * reusing the account-detail row layout. setDate replaces the list and addAll appends a page to it
 * in place; each then redraws the view.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Score;

import java.util.Collection;
import java.util.List;

/**
 * <br/>
 * <b>功能：</b>积分列表<br/>
 */
public class ScoreListAdapter extends BaseAdapter {

	private Context context;
	private List<Score> scoreList;
	private LayoutInflater mInflater;

	public ScoreListAdapter(Context context, List<Score> scoreList) {
		super();
		this.context = context;
		this.scoreList = scoreList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return scoreList.size();
	}
	/**
	 * 设置数据
	 * @param list
	 */
	public void setDate(List<Score> list){
		this.scoreList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * The raw Collection is not type-checked, so a non-Score element only fails, with
	 * ClassCastException, when getView reads it.
	 */
	public void addAll(Collection c) {
		scoreList.addAll(c);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return scoreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_listview_account_detail, null);
			holder = new ViewHolder();
			holder.remark = (TextView) convertView
					.findViewById(R.id.account_details_listview_item_type);
			holder.number = (TextView) convertView
					.findViewById(R.id.account_details_listview_item_amount);
			holder.time = (TextView) convertView
					.findViewById(R.id.account_details_listview_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Concatenating "" turns the remark into text, so a null remark shows as "null".
		holder.remark.setText(scoreList.get(position).getRemark() +"");

		holder.time.setText(scoreList.get(position).getChangeTime());
		// Only the change type "增加" gets a plus sign and any other type gets a minus; a null
		// change type throws NullPointerException.
		if (scoreList.get(position).getChangeType().toString().equals("增加")) {
			holder.number.setText("+"+scoreList.get(position).getQuantity());
		} else {
			holder.number.setText("-"+scoreList.get(position).getQuantity());
		}

		return convertView;
	}

	static class ViewHolder {
		TextView remark;
		TextView number;
		TextView time;
	}
}
