/*
 * Shows a list of orders, one row each, with its number, type, state, time, address or store,
 * technicians, amount breakdown and a nested grid of its detail lines. Which buttons and labels
 * appear depends on the order, payment, price and comment state strings, and each is compared with
 * equals on the getter's value. Taps go to the Handler: what=1 carries the order under "order",
 * what=2 carries "orderId" and "orderNo", and what=3 follows a successful cancel request. The pay
 * button only shows a toast. Tapping a grid cell opens ProductDetailActivity for that detail's
 * product.
 */
package com.alralio.nfuoh.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.ProductDetailActivity;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.entity.Detail;
import com.alralio.nfuoh.entity.Order;
import com.alralio.nfuoh.utils.RequestMethondUtils;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter {
	private List<Order> mList;
	private Context context;
	private LayoutInflater mInflater;
	private Handler mHandler;
	/**
	 * 1 shows the release button on every row. Any other value hides it.
	 */
	private int pageType;

	public OrderListAdapter(Context context, List<Order> list,
			Handler mHandler, int pageType) {
		this.context = context;
		this.mList = list;
		mInflater = LayoutInflater.from(context);
		this.mHandler = mHandler;
		this.pageType = pageType;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public void setData(List<Order> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * This appends to the list held now, which is the caller's list object unless setData replaced
	 * it.
	 */
	public void addAll(Collection list) {
		this.mList.addAll(list);
		notifyDataSetChanged();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_order, null);
			holder = new ViewHolder();
			holder.otherText = (TextView) convertView
					.findViewById(R.id.item_order_other_text);
			holder.moneyText = (TextView) convertView
					.findViewById(R.id.order_real_text);
			holder.code = (TextView) convertView
					.findViewById(R.id.order_listview_item_ordercode);
			holder.state = (TextView) convertView
					.findViewById(R.id.order_listview_item_state);
			holder.time = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_time);
			holder.address = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_address);
			holder.master = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_master);
			holder.type = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_type);
			holder.cancle = (Button) convertView
					.findViewById(R.id.order_listview_item_order_cancle);
			holder.price = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_price);
			holder.mComment = (Button) convertView
					.findViewById(R.id.order_listview_item_comment);
			holder.mRelease = (Button) convertView
					.findViewById(R.id.order_listview_item_release);
			holder.submit = (Button) convertView
					.findViewById(R.id.order_listview_item_submit);
			holder.gridview = (MyGridView) convertView
					.findViewById(R.id.item_listview_order_gridview);
			holder.consumAmount = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_consumAmount);
			holder.realpayAmount = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_realpayAmount);
			holder.discountAmount = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_discountAmount);
			holder.cardPrice = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_cardprice);
			holder.note = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_note);
			holder.paymentType = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_payment_type);
			holder.czk = (TextView) convertView.findViewById(R.id.order_czk);
			holder.czkyh = (TextView) convertView.findViewById(R.id.order_czkyh);
			holder.csk = (TextView) convertView.findViewById(R.id.order_csk);
			holder.cskyh = (TextView) convertView.findViewById(R.id.order_cskyh);
			holder.yhq = (TextView) convertView.findViewById(R.id.order_yhq);
			holder.yhqyh = (TextView) convertView.findViewById(R.id.order_yhqyh);
			holder.money = (TextView) convertView.findViewById(R.id.order_real);
			holder.koujian = (TextView) convertView
					.findViewById(R.id.order_deducted);
			holder.other = (TextView) convertView.findViewById(R.id.order_other);
			holder.store = (TextView) convertView
					.findViewById(R.id.order_listview_item_order_store);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the previous order's texts, colours and visibilities, so every
			// view changed below is set on each path of its check.
			holder = (ViewHolder) convertView.getTag();
		}
		// A null payment type throws here. An empty one shows the plain label.
		if (!mList.get(position).getPaymentType().toString().equals("")) {
			holder.paymentType.setText(mList.get(position).getPaymentType()
					+ "支付金额：");
		} else {
			holder.paymentType.setText("支付金额：");
		}
		holder.code.setText(mList.get(position).getOrderNo());
		// As written, the state view gets getOrderType and the type view gets getState.
		holder.state.setText(mList.get(position).getOrderType());
		holder.type.setText(mList.get(position).getState());
		holder.note.setText(mList.get(position).getNote());
		holder.koujian.setText("¥"+ mList.get(position).getAmountDeducted());
		// The time shown depends on the order state. "待接单" and "已取消" show the order time, "已接单"
		// shows the schedule time, and "服务中" shows the dispatch time. Any other state shows a
		// range such as "<dispathtime>至<completeTime>".
		if (mList.get(position).getOrderState().equals("待接单")) {
			holder.time.setText(mList.get(position).getOrderTime());
		} else if (mList.get(position).getOrderState().equals("已接单")) {
			holder.time.setText(mList.get(position).getScheduleTime());
		} else if (mList.get(position).getOrderState().equals("已取消")) {
			holder.time.setText(mList.get(position).getOrderTime());
		} else if (mList.get(position).getOrderState().equals("服务中")) {
			holder.time.setText(mList.get(position).getDispathtime());
		} else {
			holder.time.setText(mList.get(position).getDispathtime() + "至"
					+ mList.get(position).getCompleteTime());
		}
		if (pageType == 1) {
			holder.mRelease.setVisibility(View.VISIBLE);
		} else {
			holder.mRelease.setVisibility(View.GONE);
		}
		// For "预约上门" orders the address line holds the address and the store gets its own line.
		// Other orders reuse the address line for the store name. A null address leaves the
		// address line empty and the store line hidden.
		if (mList.get(position).getOrderType().equals("预约上门")) {
			if (mList.get(position).getAddressMessage() != null) {
				holder.address.setText("地址："
						+ mList.get(position).getAddressMessage());
				holder.store.setVisibility(View.VISIBLE);
				holder.store.setText("门店："
						+ mList.get(position).getShop().getNativeName());
			} else {
				holder.address.setText("");
				holder.store.setVisibility(View.GONE);
			}
		} else {
			holder.address.setText("门店："
					+ mList.get(position).getShop().getNativeName());
			holder.store.setVisibility(View.GONE);
		}
		// "支付中" always shows "继续支付", whatever the price state. "付款" needs both "待付款" and "已定价".
		// Every other combination hides the button.
		if (mList.get(position).getPaymentState().equals("支付中")) {
			holder.submit.setVisibility(View.VISIBLE);
			holder.submit.setText("继续支付");
		} else {
			if (mList.get(position).getPaymentState().equals("待付款")
					&& mList.get(position).getPriceState().equals("已定价")) {
				holder.submit.setVisibility(View.VISIBLE);
				holder.submit.setText("付款");
			} else {
				holder.submit.setVisibility(View.GONE);
			}
		}
		// Cancel appears only while the order is "待接单" or "已接单".
		if (mList.get(position).getOrderState().equals("待接单")
				|| mList.get(position).getOrderState().equals("已接单")) {
			holder.cancle.setVisibility(View.VISIBLE);
		} else {
			holder.cancle.setVisibility(View.GONE);
		}
		if (mList.get(position).getPriceState().equals("已定价")) {
			holder.consumAmount.setText("¥"
					+ mList.get(position).getAmountOriginal());
		} else {
			holder.consumAmount.setText("未定价");
		}
		// The discount line sums three decimal strings as doubles. For example, "5.00" + "10.00" +
		// "2.50" gives 17.5, shown as "¥17.5" because the double prints without trailing zeros. A
		// value that does not parse throws.
		holder.discountAmount.setText("¥"
				+ (Double.valueOf(mList.get(position).getAmountDiscount())
						+ Double.valueOf(mList.get(position).getAmountCoupon()) + Double
							.valueOf(mList.get(position).getAmountDeducted())));
		// Only cash and "预存款" payments get a value here. Other paid types show none.
		if (mList.get(position).getPaymentState().equals("已付款")) {
			if (mList.get(position).getPaymentType().equals("现金")) {
				holder.realpayAmount.setText("¥"
						+ (Double.valueOf(mList.get(position).getAmountPaid())
								-Double.valueOf(mList.get(position).getAmountDeducted())));
			} else if (mList.get(position).getPaymentType().equals("预存款")) {
				holder.realpayAmount
						.setText("¥"
								+ (Double.valueOf(mList.get(position)
										.getAmountPayable())-Double.valueOf(mList.get(position).getAmountDeducted())));
			} else {
				holder.realpayAmount.setText("");
			}
		} else {
			holder.realpayAmount.setText("¥0.00");
		}
		// The card and per-card amounts below are shown as the raw strings from the order, with no
		// parsing or rounding.
		holder.cardPrice.setText("¥" + mList.get(position).getAmountCard());
		// The comment button needs all three states at once: "未评价", "已定价" and "已付款".
		if (mList.get(position).getCommentState().equals("未评价")
				&& mList.get(position).getPriceState().equals("已定价")
				&& mList.get(position).getPaymentState().equals("已付款")) {
			holder.mComment.setVisibility(View.VISIBLE);
		} else {
			holder.mComment.setVisibility(View.GONE);
		}
		// A non-empty names string is shown as is. An empty one falls back to the technician
		// object's name, so that object must then be non-null.
		if (!mList.get(position).getTechnicianNames().equals("")) {
			holder.master.setText(mList.get(position).getTechnicianNames());
		} else {
			holder.master.setText(mList.get(position).getTechnician()
					.getNativeName());
		}
		// A new grid adapter is built on every bind, so a recycled row always shows this order's
		// detail lines.
		holder.gridview.setAdapter(new OrderGridAdapter(context, mList
				.get(position).getDetailsList()));

		holder.czk.setText("¥" + mList.get(position).getAmountRechargeCard());
		holder.czkyh.setText("¥"
				+ mList.get(position).getRebateRechargeCard());
		holder.csk.setText("¥" + mList.get(position).getAmountLimitedCard());
		holder.cskyh.setText("¥" + mList.get(position).getRebateLimitedCard());
		holder.yhqyh.setText("¥" + mList.get(position).getAmountCoupon());
		// The match is on the exact text "0.00", so "0" or "0.0" counts as a non-zero WeChat
		// amount. WeChat is checked first, so an order with both WeChat and Alipay amounts shows
		// only money plus WeChat. For example, money "10.00" and WeChat "5.00" show "¥15.0".
		if (mList.get(position).getPaymentType().equals("微信")
				|| !mList.get(position).getAmountWeinxin().equals("0.00")) {
			holder.other.setText("¥"
					+ (Double.parseDouble(mList.get(position).getAmountMoney())
							+ Double.parseDouble(mList.get(position)
									.getAmountWeinxin())));
			holder.otherText.setText("其他支付：");
			holder.otherText.setTextColor(context.getResources().getColor(
					R.color.orther_color));
			holder.other.setTextColor(context.getResources().getColor(
					R.color.orther_color));
		} else if (mList.get(position).getPaymentType().equals("支付宝")
				|| !mList.get(position).getAmountAlipay().equals("0.00")) {
			holder.otherText.setText("其他支付：");
			holder.otherText.setTextColor(context.getResources().getColor(
					R.color.orther_color));
			holder.other.setTextColor(context.getResources().getColor(
					R.color.orther_color));
			holder.other.setText("¥"
					+ (Double.parseDouble(mList.get(position).getAmountMoney())
							+ Double.parseDouble(mList.get(position)
									.getAmountAlipay())));
		} else {
			// With no WeChat or Alipay share, an order still "支付中" shows the amount still needed
			// in main_color. Other orders show only the money amount.
			if (mList.get(position).getPaymentState().equals("支付中")) {
				holder.otherText.setText("尚需支付：");
				holder.otherText.setTextColor(context.getResources().getColor(
						R.color.main_color));
				holder.other.setText("¥" + mList.get(position).getNeedPay());
				holder.other.setTextColor(context.getResources().getColor(
						R.color.main_color));
			} else {
				holder.otherText.setText("其他支付：");
				holder.otherText.setTextColor(context.getResources().getColor(
						R.color.orther_color));
				holder.other.setTextColor(context.getResources().getColor(
						R.color.orther_color));
				holder.other.setText("¥"
						+ mList.get(position).getAmountMoney());
			}
		}
		// While paying, the row shows the payable amount. Otherwise it shows the amount actually
		// paid.
		if (mList.get(position).getPaymentState().equals("支付中")) {
			holder.moneyText.setText("应付金额：");
			holder.money.setText("¥"
					+ mList.get(position).getAmountPayable());
		} else {
			holder.moneyText.setText("实付金额：");
			holder.money.setText("¥" + mList.get(position).getAmountPaid());
		}
		// Every listener is set again on each bind so that it captures this row's final position,
		// and reads the list only when tapped.
		holder.submit.setOnClickListener(new View.OnClickListener() {// 待付款
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "美女，不要着急哦，即将开放！",
								Toast.LENGTH_LONG).show();
					}
				});
		holder.mComment.setOnClickListener(new View.OnClickListener() {// 立即评价
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 2;
						Bundle bundle = new Bundle();
						bundle.putLong("orderId", mList.get(position)
								.getOrderId());
						bundle.putString("orderNo", mList.get(position)
								.getOrderNo());
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				});
		holder.cancle.setOnClickListener(new View.OnClickListener() {// 取消订单
					@Override
					public void onClick(View v) {
						// Only a successful response sends what=3, with no data attached. Both
						// failure callbacks do nothing, so the Handler hears nothing when
						// cancelling fails.
						RequestMethondUtils.orderCancle(mList.get(position)
								.getOrderId(),
								new RequestMethondUtils.CallBack() {
									@Override
									public void onSuccess(JSONObject response) {
										System.out.println("取消订单："
												+ response.toString());
										Message msg = new Message();
										msg.what = 3;
										mHandler.sendMessage(msg);
									}

									@Override
									public void onFailure() {

									}

									@Override
									public void onFailure(JSONObject response) {

									}
								});
					}
				});
		holder.mRelease.setOnClickListener(new View.OnClickListener() {// 发表动态
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = 1;
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", mList.get(position));
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				});
		// The outer position picks the order and the inner postion picks its detail line. The
		// product id is read when the cell is tapped.
		holder.gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v,
							int postion, long id) {
						Intent intent = new Intent();
						intent.putExtra("productId",
								mList.get(position).getDetailsList()
										.get(postion).getProduct()
										.getProductId());
						intent.setClass(context, ProductDetailActivity.class);
						context.startActivity(intent);
					}
				});
		return convertView;
	}

	/**
	 * Built once per inflated row and stored as its tag, so rebinding skips the findViewById
	 * calls.
	 */
	static class ViewHolder {
		TextView code, state, time, address, master, type, price, czk, czkyh,
				csk, cskyh, yhq, yhqyh, money, other, cardPrice, paymentType,
				note, koujian, otherText, consumAmount, discountAmount,
				realpayAmount, moneyText, store;
		Button submit, mComment, mRelease, cancle;
		MyGridView gridview;
	}
}
