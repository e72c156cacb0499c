/*
 * Adapts a list of Coupon entries to rows showing the name, the value, the usage text, the scope
 * note, the deadline and a state image with a state label. The text layout depends on the coupon
 * type: "活动" coupons use the face and order values, and all others use the full and subtract
 * amounts. When style is 1, each row shows a button that sends a Message with what=1 and the
 * Coupon under "coupon" to the owner's Handler. Row views are recycled through a ViewHolder tag,
 * so every visible field is set again on each bind.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Coupon;

import java.util.List;

/**
 * 优惠券——适配器
 */
public class CouponsListAdapter extends BaseAdapter {
	private static final String TAG = "CouponsListAdapter";
	private List<Coupon> mList;
	private Context context;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * 1 shows the per-row submit button; any other value hides it.
	 */
	private int style;

	public CouponsListAdapter(Context context, List<Coupon> list,
			Handler mHandler,int style) {
		this.context = context;
		this.mList = list;
		this.style=style;
		this.mHandler = mHandler;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_cpupons,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.coupons_listview_item_image);
			holder.mSubmit = (Button) convertView
					.findViewById(R.id.coupons_listview_item_submit);
			holder.name = (TextView) convertView
					.findViewById(R.id.coupons_listview_item_name);

			holder.state = (TextView) convertView
					.findViewById(R.id.coupons_listview_item_state);
			holder.grey = (ImageView) convertView
					.findViewById(R.id.coupons_listview_item_grey);

			holder.money = (TextView) convertView
					.findViewById(R.id.coupons_listview_item_money);
			holder.description = (TextView) convertView
					.findViewById(R.id.coupons_listview_item_description);
			holder.deadline = (TextView) convertView
					.findViewById(R.id.coupons_listview_item_deadline);
			holder.coupons_description = (TextView) convertView
					.findViewById(R.id.coupons_description);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind so that recycled rows follow the current style.
		if(style==1){
			holder.mSubmit.setVisibility(View.VISIBLE);
		}else{
			holder.mSubmit.setVisibility(View.GONE);
		}

		// For example, orderValues 100 and faceValues 10 give a name like "X 满 ¥100  减 ¥10" and a
		// value of "¥ 10".
		if (mList.get(position).getType().equals("活动")) {// 活动优惠券
			holder.money.setText("¥ " + mList.get(position).getFaceValues());
			holder.description
					.setText("活动说明:" + mList.get(position).getDescription());
			holder.name.setText(mList.get(position).getCouponName() + " 满 ¥"
					+ mList.get(position).getOrderValues() + "  减 ¥"
					+ mList.get(position).getFaceValues());
            holder.coupons_description.setText("(此券适用乐享汇全部联盟店)");
			
		}else{// 普通优惠券
			// For example, fullAmount 50 and subtractAmount 5 give "使用说明: 满 ¥50  减 ¥5" and a value
			// of "¥ 5".
			holder.name.setText(mList.get(position).getCouponName());
			holder.money.setText("¥ " + mList.get(position).getSubtractAmount());
			holder.description.setText("使用说明: 满 ¥"
					+ mList.get(position).getFullAmount() + "  减 ¥"
					+ mList.get(position).getSubtractAmount());
			holder.coupons_description.setText("(此券适用乐享汇部分联盟店)");

		}
		// The deadline line is common to both coupon types.
		holder.deadline.setText("有效期:" + mList.get(position).getDeadLineDate());
		// The listener is re-attached on every bind so that it captures the current position; it
		// is set even when the button is hidden.
		holder.mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=1;
				Bundle bundle=new Bundle();
				// putSerializable requires Coupon to be Serializable; the receiver reads it under
				// "coupon".
				bundle.putSerializable("coupon", mList.get(position));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		
		
		
		// An empty state is shown like an unused coupon, with the unused image and the text "未使用".
		if (mList.get(position).getState().equals("")) {// 状态为空
			holder.image.setBackgroundResource(R.drawable.coupon_unused);
			holder.state.setText("未使用");
		} else {
			if (mList.get(position).getState().equals("未使用")) {
				holder.image.setBackgroundResource(R.drawable.coupon_unused);
			} else if (mList.get(position).getState().equals("已使用")) {
				holder.image.setBackgroundResource(R.drawable.coupon_used);
			} else if (mList.get(position).getState().equals("已过期")) {
				holder.image.setBackgroundResource(R.drawable.coupon_stale);
			} else {// 失效
				holder.image.setBackgroundResource(R.drawable.coupon_disable);
			}

			// For a non-empty state, the label shows the state string as it is.
			holder.state.setText(mList.get(position)
					.getState());
		}
		
		return convertView;
	}


	/**
	 * Holds the child views found once per inflated row and reused on later binds.
	 */
	static class ViewHolder {

		TextView name;
		TextView price;
		TextView message;
		TextView code;
		TextView time;
		ImageView grey;
		TextView state;
		ImageView image;
		TextView money;
		TextView description;
		TextView deadline;
		Button mSubmit;
		TextView coupons_description;
	}
}
