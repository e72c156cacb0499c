/*
 * Shows one tab of a stored-value card's history: with remark "充值" only top-ups, and with any
 * other remark only the other changes. Every list that comes in, through the constructor, setData
 * or addAll, passes through entriesOfTab. So mList holds only this tab's entries and is a fresh
 * list, not the caller's. Each row shows the entry's remark, a signed amount and its time.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.CoupleCardDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * <br/>
 * <b>功能：</b>充值卡明细<br/>
 */
public class RechargeDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CoupleCardDetail> mList;
	private LayoutInflater mInflater;
	private String remark;

	public RechargeDetailAdapter(Context context, List<CoupleCardDetail> mList,
			String remark) {
		super();
		this.context = context;
		this.remark = remark;
		// A filtered copy; remark has to be set before this line because entriesOfTab reads it.
		this.mList = entriesOfTab(mList);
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

	/**
	 * Replaces the list with the entries of c that belong to this tab.
	 */
	public void setData(List<CoupleCardDetail> c) {
		mList = entriesOfTab(c);
		notifyDataSetChanged();
	}
	
	public void addAll(Collection c) {
		// Only the page's entries for this tab are appended, so on the "消费" tab a page of 3
		// top-ups and 2 debits adds 2 rows.
		mList.addAll(entriesOfTab(c));
		notifyDataSetChanged();
	}

	/** The entries of the tab named by remark: "充值" keeps the top-ups, "消费" the others. */
	private List<CoupleCardDetail> entriesOfTab(Collection<CoupleCardDetail> c) {
		// A detail is kept when being a top-up matches being on the "充值" tab. An "初始化" entry with
		// remark "充值" gives true == true and stays; the same entry with remark "消费" gives true ==
		// false and is dropped.
		List<CoupleCardDetail> list = new ArrayList<CoupleCardDetail>();
		for (CoupleCardDetail detail : c)
			if (isTopUp(detail) == "充值".equals(remark)) list.add(detail);
		return list;
	}

	// Only the change types "增加" and "初始化" are top-ups; getChangeType must not be null.
	private static boolean isTopUp(CoupleCardDetail detail) {
		return detail.getChangeType().toString().equals("增加")
				|| detail.getChangeType().toString().equals("初始化");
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
			holder.type = (TextView) convertView
					.findViewById(R.id.account_details_listview_item_type);
			holder.amount = (TextView) convertView
					.findViewById(R.id.account_details_listview_item_amount);
			holder.time = (TextView) convertView
					.findViewById(R.id.account_details_listview_item_time);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.type.setText(mList.get(position).getRemark());

		// Only top-ups get a plus sign; every other type gets a minus.
		if (isTopUp(mList.get(position))) {
			holder.amount.setText("+" + mList.get(position).getAmount());
		} else {
			holder.amount.setText("-" + mList.get(position).getAmount());
		}

		try {

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat format1 = new SimpleDateFormat(
					"yyyy.MM.dd HH:mm");
			// The parse only checks the time against yyyy-MM-dd HH:mm:ss, and the text shown is
			// the original string. If the parse fails, the stack trace is printed and the time
			// view keeps whatever it held.
			format.parse(mList.get(position).getTime());
			holder.time.setText(mList.get(position).getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView type;
		TextView amount;
	}
}
