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
	 * card supplies the balance text shown on each row. mList only backs getItem.
	 */
	public AccountDetailListAdapter(Context context, List<Wallet> list, CouponCard card) {
		this.context = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
		this.card=card;
	}

	@Override
	public int getCount() {
		// The row count is fixed at 50 and does not follow the size of mList.
		return 50;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * setData swaps the list reference. addAll appends to the current list, so that list must be
	 * mutable.
	 */
	public void setData(List<Wallet> c) {
		this.mList = c;
		notifyDataSetChanged();
	}

	public void addAll(Collection c) {
		this.mList.addAll(c);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up the views only for new rows. Recycled rows reuse the tagged holder.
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
		
		// Every row shows the same type, time and card balance, whatever its position.
		holder.type.setText("增加");
		holder.amount.setText("+账户余额啦"+card.getBalance());
		holder.time.setText("2016.01.03 13:09");
		return convertView;
	}

	static class ViewHolder {

		TextView type;
		TextView amount;
		TextView time;
	}
}
