/*
 * Lists the products of one booking order with the payment card chosen for each, and lets the user
 * pick or release a card for each row. Cards bound to order details live in a local database
 * reached through DBManager; a row reads it when it has no card name and style is not 1. Tapping a
 * row first sends CalculateActivity.USE_CARD_CODE to the given Handler with the row's index,
 * detail id and product id. Then, if a card is already bound to that detail, it gives back what
 * the card had consumed and clears the binding in the database.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.CalculateActivity;
import com.alralio.nfuoh.db.DBManager;
import com.alralio.nfuoh.db.PaymentCard;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.ArithUtil;
import com.alralio.nfuoh.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * <br/>
 * <b>功能：</b>单个预约订单产品列表<br/>
 */
public class ProductListAdapter1 extends BaseAdapter {

	private static final String TAG = "ProductListAdapter1";
	private Context context;
	private List<PaymentCard> mList;
	private LayoutInflater mInflater;
	DBManager db;
	private CustomProgressDialog dialog;
	/**
	 * Chooses how the card line is filled when the row has no card name: 1 uses the row's own
	 * count, and any other value counts from the database.
	 */
	private int style;
	private long orderId;
	private Handler mHandler;

	public ProductListAdapter1(Context context, List<PaymentCard> mList,
			Handler handler, int style, long orderId) {
		super();
		db = new DBManager(this.context);
		this.context = context;
		this.mList = mList;
		this.mHandler = handler;
		this.style = style;
		this.orderId = orderId;
		mInflater = LayoutInflater.from(context);
		db = new DBManager(context);
		dialog = new CustomProgressDialog(context, "加载中...", R.anim.frame3);
		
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_listview_product,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.product_listview_item_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.product_listview_item_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.product_listview_item_price);
			holder.number = (TextView) convertView
					.findViewById(R.id.product_listview_item_number);
			holder.mSubmit = (Button) convertView
					.findViewById(R.id.product_listview_item_submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nail09) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nail09) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nail09) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过的DisplayImageOption对象

		ImageLoader.getInstance().displayImage(
				"http://www.nailshop.example" + mList.get(position).getImgage(),
				holder.image, options);
		holder.name.setText("产品名称：" + mList.get(position).getProductname());
		holder.price.setText("价格：¥" + mList.get(position).getPrice());

		// A focusable Button inside a row would take the touch, so it is made neither focusable
		// nor clickable and the row's own click listener fires.
		holder.mSubmit.setFocusable(false);
		holder.mSubmit.setClickable(false);
		System.out.println("====" + mList.get(position).getCardname());
		// A named card wins in every style; the count of usable cards shows only when no card is
		// chosen.
		if (mList.get(position).getCardname() != null) {
			holder.number.setText("优惠卡：" + mList.get(position).getCardname());
			Log.i(TAG, "卡名称" + position + "显示啊你倒是"
					+ mList.get(position).getCardname());
			
		} else if (style == 1) {

			if (mList.get(position).getCardname() != null) {
				holder.number
						.setText("优惠卡：" + mList.get(position).getCardname());

			} else {
				holder.number.setText("优惠卡：" + mList.get(position).getNumber()
						+ "张可用（点击选择）");
			}

		} else {

			// Queries the database on every bind for the number of usable cards for this detail
			// id.
			holder.number.setText("优惠卡："
					+ db.getNumber(mList.get(position).getDetailId())
					+ "张可用（点击选择）");
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler gets the request before the old card is restored below; the index
				// tells it which row to update.
				Message msg = new Message();
				msg.what = CalculateActivity.USE_CARD_CODE;
				Bundle bundle = new Bundle();
				bundle.putInt("index", position);
				bundle.putLong("detailsId", mList.get(position).getDetailId());
				bundle.putLong("productId", mList.get(position).getProductId());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				// Looks up the card bound to this detail; a card id of 0 means none is bound, so
				// nothing is restored.
				PaymentCard card = db.query(mList.get(position).getDetailId());
				if (card.getCardId() != 0) {

					Log.i(TAG, "卡id不为0，卡名为" + card.getCardname());

					// 优惠卡恢复
					// 储值卡恢复
					if (card.getCardType() == 1) {
						// Card type 1 is a stored-value card, and its refund is the discount
						// percent times the unit price. A discount of 80 and a price of "100" give
						// 0.01*80*100 = 80.0, which passes through Utils.double2 and is added to
						// the usable balance. A price that does not parse as a number throws
						// NumberFormatException.
						db.updateBalance(
								card.getCardId(),
								card.getCardname(),
								card.getUsableBalance()
										+ Utils.double2(0.01
												* card.getDiscount()
												* Double.parseDouble(card
														.getPrice().trim())));// 折扣数*产品单价
					}
					// 计次卡恢复
					else {
						// Other card types count uses. A card whose stroke limit is "0.5" gets
						// half a use back, added through ArithUtil, and any other limit gets one
						// back, so 2 becomes 3.
						if (card.getStrokeLimited().equals("0.5")) {

							db.updateUsableNumber(card.getCardId(),
									card.getCardname(),
									ArithUtil.add(card.getUsableNumber(), 0.5));

						} else {
							db.updateUsableNumber(card.getCardId(),
									card.getCardname(),
									card.getUsableNumber() + 1);

						}

					}
					// 数据库也要把卡解绑
					db.updateCard(mList.get(position).getDetailId(), 0, 0,
							null, 0, 0, 0, "0");

				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView number;
		Button mSubmit;
	}

	private void cardData(final long productId) {

	}
}
