/*
 * Adapts a list of Wallet entries to rows of item_listview_account_detail, one row per entry, each
 * showing the remark, the signed amount and the change time. Rows are recycled, and their child
 * views are cached in a ViewHolder stored as the row's tag. setData swaps in a new list and addAll
 * appends to the current one; both tell the attached view to refresh.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.CouponCard;
import com.alralio.nfuoh.entity.Wallet;

import java.util.Collection;
import java.util.List;

/**
 * 账户明细——适配器
 */
public class AccountDetailListAdapter extends BaseAdapter {

	private List<Wallet> mList;
	private Context context;
	private LayoutInflater mInflater;
	private CouponCard card;

	/**
	 * Each row shows one wallet entry of mList; card is not used.
	 */
	public AccountDetailListAdapter(Context context, List<Wallet> list, CouponCard card) {
		this.context = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
		this.card=card;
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
	 * Replaces the list reference, so later addAll calls append to this new list.
	 */
	public void setData(List<Wallet> c) {
		this.mList = c;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list object given to the constructor or to setData, so the caller's list
	 * changes too. The raw Collection is added unchecked.
	 */
	public void addAll(Collection c) {
		this.mList.addAll(c);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_account_detail, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.account_details_listview_item_type);
			holder.amount = (TextView) convertView.findViewById(R.id.account_details_listview_item_amount);
			holder.time = (TextView) convertView.findViewById(R.id.account_details_listview_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.type.setText(mList.get(position).getRemark());
		// A change type of "增加" gets a "+" prefix and any other value gets "-". For example, an
		// amount of 20 shows as "+20" or "-20".
		holder.amount.setText((mList.get(position).getChangeType().equals("增加") ? "+" : "-") + mList.get(position).getAmount());
		holder.time.setText(mList.get(position).getChangeTime());
		return convertView;
	}

	static class ViewHolder {

		TextView type;
		TextView amount;
		TextView time;
	}
}
