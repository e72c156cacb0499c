/*
 * Shows the user's stored-value cards, one row each with the store and card name, the projects the
 * card covers, its discount, its balance and its renewal rule. setDate swaps the list and addAll
 * appends a page to it in place; both redraw the view. Tapping a row opens RechargeDetailActivity
 * with that row's CouponCard.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.RechargeDetailActivity;
import com.alralio.nfuoh.entity.CouponCard;
import com.alralio.nfuoh.utils.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * <br/>
 * <b>功能：</b>充值卡列表<br/>
 */
public class RechargeCardAdapter extends BaseAdapter {

	private static final String TAG = "RechargeCardAdapter";
	private Context context;
	private List<CouponCard> cardList;
	private LayoutInflater mInflater;

	public RechargeCardAdapter(Context context, List<CouponCard> cardList) {
		super();
		this.context = context;
		this.cardList = cardList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Logs the size each time the list view asks for the count.
		Log.i(TAG, cardList.size() + "");
		return cardList.size();
	}

	/**
	 * 设置数据
	 * @param list
	 */
	public void setDate(List<CouponCard> list) {
		this.cardList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * 加载下一页数据
	 * @param c
	 */
	public void addAll(Collection c) {
		// Appends to whichever list setDate last set, or to the constructor's list; that list must
		// be mutable.
		cardList.addAll(c);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_recharge,
					null);
			holder = new ViewHolder();
			holder.scope = (TextView) convertView.findViewById(R.id.scope);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.store_name);
			holder.balance = (TextView) convertView.findViewById(R.id.balance);
			holder.rule = (TextView) convertView.findViewById(R.id.rule);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.storeName.setText(cardList.get(position).getStoreName() + ":"
				+ cardList.get(position).getCardName());

		// Joins the project names with "|" and leaves no trailing separator, so projects A, B and
		// C give "A|B|C". An empty project list leaves nothing after the scope label.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cardList.get(position).getProjectList().size(); i++) {

			sb.append(cardList.get(position).getProjectList().get(i)
					.getProjectName());
			if (i != cardList.get(position).getProjectList().size() - 1) {
				sb.append("|");
			}
		}

		holder.scope.setText("适用范围：" + sb);

		// Each alternative must parse as a double, or Double.valueOf throws NumberFormatException
		// and the row is not drawn.
		String alternatives = cardList.get(position).getAlternatives();
		List<String> list = Test.stringToList(alternatives);
		List<Double> mList = new ArrayList<Double>();
		for (int i = 0; i < list.size(); i++) {
			mList.add(Double.valueOf(list.get(i)));
		}

		// The discount is shown as a percent, so a value of 85 reads "85%".
		holder.amount.setText("消费折扣：" + cardList.get(position).getDiscount() + "%");

		holder.balance.setText("当前余额：" + cardList.get(position).getBalance());
		holder.rule.setText("续费规则：" + cardList.get(position).getRenewType());

		// Rebound on each call, so a recycled row opens the card now at its position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						RechargeDetailActivity.class);
				// The card travels as a Serializable extra.
				intent.putExtra("couponCard", cardList.get(position));
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView storeName;
		TextView balance;
		TextView amount;
		TextView rule;
		TextView discount;
		TextView scope;
	}

}
