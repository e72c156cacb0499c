/*
 * Adapts a list of Card entries to rows showing the card name, the used count, the remaining count
 * and the validity range, reusing row views through a ViewHolder tag. Tapping a row sends a
 * Message with the tapped Card to the Handler supplied by the owner, so the actual handling
 * happens there. setData replaces the list and addAll appends to it; both refresh the view.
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
import com.alralio.nfuoh.entity.Card;

import java.util.Collection;
import java.util.List;

/**
 * 次卡——适配器
 */
public class CardListAdapter extends BaseAdapter {

	private List<Card> cardList;
	private Context context;
	private LayoutInflater mInflater;
	private int style;
	/**
	 * Receives the row-click messages; it must be non-null by the time a row is tapped.
	 */
	private Handler mHandler;

	public CardListAdapter(Context context, List<Card> cardList,Handler mHandler,int style) {
		this.context = context;
		this.cardList = cardList;
		this.mHandler=mHandler;
		this.style=style;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cardList.size();
	}
	
	
	/**
	 * Swaps the list reference, so addAll then appends to the new list.
	 */
	public void setData(List<Card> mList) {
		this.cardList = mList;
		notifyDataSetChanged();
	}

	/**
	 * Adds into the shared list object and notifies the view; the Collection is raw and unchecked.
	 */
	public void addAll(Collection c) {
		this.cardList.addAll(c);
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_card, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.card_listview_item_name);
			holder.number = (TextView) convertView
					.findViewById(R.id.card_listview_item_use_number);
			holder.userNum = (TextView) convertView
					.findViewById(R.id.card_listview_item_use_able_number);
			holder.time = (TextView) convertView.findViewById(R.id.card_listview_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(cardList.get(position).getCardName());
		// For example, an expense count of 3 shows as "已用次数：3次".
		holder.number.setText("已用次数："+cardList.get(position).getExpenseTimes()+"次");
		holder.userNum.setText("剩余次数："+cardList.get(position).getAvailbaleTimes()+"次");
		// The validity line is the creation date and the deadline date joined by "至".
		holder.time.setText("有  效  期："+ cardList.get(position).getCreateDate()+"至"+
		cardList.get(position).getDeadlindDate());
		// A new listener is set on every bind, which replaces the one from the view's previous
		// position, so a tap always uses the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// what=1 with the Card under key "card".
				Message msg=new Message();
				msg.what=1;
				Bundle bundle=new Bundle();
				// putSerializable requires Card to implement Serializable; the receiver reads it
				// back under the same key.
				bundle.putSerializable("card", cardList.get(position));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				
			}
		});
		
		return convertView;
	}

	static class ViewHolder {

		TextView name;
		TextView number;
		TextView userNum;
		TextView time;
	}
}
