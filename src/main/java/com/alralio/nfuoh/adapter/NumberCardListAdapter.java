/*
 * Shows a list of coupon cards as rows and reports a tapped card to the Handler it was given.
 * getView inflates item_listview_card only when no recycled row is passed in, and keeps the row's
 * TextViews in a ViewHolder stored as the row's tag. It then fills the row in one of two layouts
 * chosen by style and card type. A tap sends message what=1 with the card under key "card".
 * setData swaps in a new list, while addAll appends to the current one, and both refresh the view.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.CouponCard;

import java.util.Collection;
import java.util.List;

public class NumberCardListAdapter extends BaseAdapter {
	private final static String TAG = "NumberCardListAdapter";
	/**
	 * addAll appends to whichever list is held here, which is the caller's own list object, so
	 * that list must support addAll.
	 */
	private List<CouponCard> cardList;
	private LayoutInflater mInflater;
	private Context context;
	private Handler mHandler;
	/**
	 * 0 puts every row in the "次数卡" layout. Any other value picks the layout per card from its
	 * type.
	 */
	private int style;

	public NumberCardListAdapter(Context context, List<CouponCard> cardList,
			Handler mHandler, int style) {
		this.context = context;
		this.cardList = cardList;
		this.mHandler = mHandler;
		this.style = style;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		Log.i(TAG, "getCount" + cardList.size());
		return cardList.size();
	}

	public void setData(List<CouponCard> mList) {
		this.cardList = mList;
		notifyDataSetChanged();
	}

	public void addAll(Collection mList) {
		cardList.addAll(mList);
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return cardList.get(position);
	}

	/**
	 * The id is just the position, so ids shift whenever the list is replaced or grows in front.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "getView" + cardList.size());
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_card, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.card_listview_item_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.card_listview_item_use_number);
			holder.userNum = (TextView) convertView
					.findViewById(R.id.card_listview_item_use_able_number);
			holder.time = (TextView) convertView
					.findViewById(R.id.card_listview_item_time);
			holder.balnce = (TextView) convertView
					.findViewById(R.id.card_listview_item_balance);
			convertView.setTag(holder);
		} else {
			// A recycled row still shows the previous card, so each branch below sets the
			// visibility of the views it uses instead of relying on the inflated defaults.
			holder = (ViewHolder) convertView.getTag();
		}
		// When style is 0 the check stops early and the card type is never read. Otherwise the
		// type must be non-null. For example, style 1 with type "次数卡" still gets remaining times
		// and validity dates.
		if (style == 0
				|| cardList.get(position).getCardType().equals("次数卡")) {// 次数卡
			holder.name.setText(cardList.get(position).getCardName());
			holder.number.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.userNum.setText("剩余次数："
					+ cardList.get(position).getAvailableTimes() + "次");
			holder.time.setText("有  效  期："
					+ cardList.get(position).getCreateDate() + "至"
					+ cardList.get(position).getDeadlineDate());
		} else {
			holder.balnce.setVisibility(View.VISIBLE);
			holder.name.setText(cardList.get(position).getCardName());
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText("消费折扣：" + cardList.get(position).getDiscount()
					+ "%");
			holder.userNum.setText("当前余额:"
					+ cardList.get(position).getBalance());
			holder.time.setVisibility(View.GONE);
			holder.balnce.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so a recycled row reports the position it now
		// shows. The card is looked up at click time, so after setData the card at that index in
		// the new list is sent.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("card", cardList.get(position));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	/**
	 * Built once per inflated row, so rebinding a recycled row skips findViewById.
	 */
	static class ViewHolder {
		/*
		 * card_listview_item_name
		 * card_listview_item_use_number/card_listview_item_use_able_number
		 * card_listview_item_time/card_listview_item_balance
		 */
		TextView name, number, userNum, time, balnce;
	}
}
