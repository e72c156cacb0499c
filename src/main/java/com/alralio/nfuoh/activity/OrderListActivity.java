/*
 * Shows the signed-in user's orders as a paged list that can be filtered by status, refreshed by
 * pulling down and extended by pulling up. Every load goes through getData, which requests ten
 * orders for a filter and page, turns each JSON element into an Order with its technician, shop,
 * address and product details, and then replaces or extends the OrderListAdapter. The fields type,
 * pageNo and maxPage are shared by the radio group, the pull-to-refresh listener, the handler and
 * getData, so a filter change or a returned evaluation reloads page one under the current filter.
 * Row actions come back through mHandler, which either returns a chosen order to the caller or
 * opens the evaluation screen. When started with the coupon flag, it first asks the server for the
 * order's red packets and then offers a share dialog.
 */
package com.alralio.nfuoh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.WelcomeActivity;
import com.alralio.nfuoh.adapter.OrderListAdapter;
import com.alralio.nfuoh.dialog.ShareCouponDialog;
import com.alralio.nfuoh.entity.Address;
import com.alralio.nfuoh.entity.Detail;
import com.alralio.nfuoh.entity.Order;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Shop;
import com.alralio.nfuoh.entity.Technician;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单列表
 */
@SuppressLint("ShowToast")
public class OrderListActivity extends BaseActivity {
	private ImageButton mBack;// 返回
	private TextView title;// 标题
	private RadioGroup mRadiogroup;
	private RadioButton mRadio1;
	private RadioButton mRadio2;
	private RadioButton mRadio3;
	private RadioButton mRadio4;
	private RadioButton mRadio5;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private OrderListAdapter mAdapter;
	/**
	 * Status filter sent with each request; it starts as the same value radio1 selects and is kept
	 * across refreshes, pull-up loads and handler reloads.
	 */
	private String type = "全部";
	private int loading_state = 1001;
	private String label;
	/**
	 * Highest page already shown; pull-up asks for pageNo + 1, and getData resets it to 1 on a
	 * first-page load and raises it only when a later page is appended.
	 */
	private int pageNo = 1;
	private List<Order> orderList;
	/**
	 * Last page number reported by the latest response; a later page beyond it is treated as
	 * having no more data.
	 */
	private int maxPage;
	/**
	 * Replaced by a fresh progress dialog on every getData call, and each callback cancels the
	 * most recent one.
	 */
	private CustomProgressDialog dialog;
	public static final int REQUEST_COMMENT_CODE = 2;
	/**
	 * Read from the launching intent and handed unchanged to every OrderListAdapter created here.
	 */
	private int pageType;
	private int couponflag;// 1：弹出红包
	private String orderNo;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Receives row actions from the adapter, which is given this handler in getData: what 1
		// carries a serialized order, 2 an order id and number, and 3 asks for a reload.
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 1:
				intent.putExtra("order", msg.getData().getSerializable("order"));
				// The caller reads RESULT_OK as a successful pick.
				OrderListActivity.this.setResult(RESULT_OK, intent);
				OrderListActivity.this.finish();
				break;
			case 2:
				// Falls back to 0 when the message bundle holds no orderId.
				intent.putExtra("orderId", msg.getData().getLong("orderId", 0));
				intent.putExtra("orderNo", msg.getData().getString("orderNo"));
				intent.setClass(OrderListActivity.this, EvaluationActivity.class);
				// The request code lets onActivityResult reload page 1 once the evaluation screen
				// reports RESULT_OK.
				startActivityForResult(intent, REQUEST_COMMENT_CODE);
				break;
			case 3:
				// Reloads the first page under the current filter, which also resets pageNo.
				getData(1, type);
				break;

			default:
				break;
			}
			super.handleMessage(msg);

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// Both extras default to 0, so a plain launch shows the list without the coupon step.
		pageType = getIntent().getIntExtra("pageType", 0);
		couponflag = getIntent().getIntExtra("coupon_share",0);
		if(couponflag==1){
			orderNo = getIntent().getStringExtra("orderNo");
			// The share dialog appears only after the server accepts the red packet request for
			// this order; a JSON failure shows its message and a bare failure is ignored.
			RequestMethondUtils.getRedPackets(orderNo, new RequestMethondUtils.CallBack() {
				
				@Override
				public void onSuccess(JSONObject response) {
					shareCouponShow(orderNo);
				}
				
				@Override
				public void onFailure(JSONObject response) {
					Toast.makeText(context, response.optString("message"), Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onFailure() {
					
				}
			});
		}
		// Views must be bound before getData runs, since its callbacks use mPullToRefreshListView
		// and mListview.
		initInfo();
		getData(1, type);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// isHeaderShown tells the two gestures apart: the header means a pull-down
						// refresh of page 1, otherwise the footer asks for the next page.
						if (refreshView.isHeaderShown()) {// 下拉刷新
							loading_state = 1000;
							label = DateUtils.formatDateTime(OrderListActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							// Without a network no request is made, but onRefreshComplete must
							// still run or the indicator would keep spinning.
							if (NetWork.isNetworkConnected(OrderListActivity.this)) {
								getData(1, type);
							} else {
								mPullToRefreshListView.onRefreshComplete();
							}
						} else {// 上拉加载
							loading_state = 1000;
							label = DateUtils.formatDateTime(OrderListActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							if (NetWork.isNetworkConnected(OrderListActivity.this)) {
								// Example: with pageNo 2 this asks for page 3, and pageNo only
								// becomes 3 if getData appends that page.
								getData(pageNo + 1, type);
							} else {
								mPullToRefreshListView.onRefreshComplete();
							}
						}
					}
				});
	}

	private void initInfo() {

		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("订单管理");
		mRadiogroup = (RadioGroup) findViewById(R.id.order_list_radiogroup);
		mRadio1 = (RadioButton) findViewById(R.id.order_list_radio1);
		mRadio2 = (RadioButton) findViewById(R.id.order_list_radio2);
		mRadio3 = (RadioButton) findViewById(R.id.order_list_radio3);
		mRadio4 = (RadioButton) findViewById(R.id.order_list_radio4);
		mRadio5 = (RadioButton) findViewById(R.id.order_list_radio5);
		mBack.setOnClickListener(this);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_list_listview);
		// BOTH enables pull-down and pull-up, which onRefresh tells apart by the indicator that is
		// shown.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Stops the list from scrolling while a refresh is in progress.
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullToRefreshListView.getRefreshableView();
		mRadiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each radio id maps to a status string the server filters on; an unknown
						// id keeps the previous type but still reloads.
						switch (checkedId) {
						case R.id.order_list_radio1:
							type = "全部";
							break;
						case R.id.order_list_radio2:
							type = "待付款";
							break;
						case R.id.order_list_radio3:
							type = "待评价";
							break;
						case R.id.order_list_radio4:
							type = "已完成";
							break;
						case R.id.order_list_radio5:
							type = "已取消";
							break;
						default:
							break;
						}
						// A filter change always starts again from page 1, replacing the rows
						// shown.
						getData(1, type);
					}
				});
	}

	/**
	 * Requests one page of ten orders for the user id stored in preferences. The type parameter
	 * shadows the field, so the filter used is the argument passed in.
	 */
	private void getData(final int page, String type) {
		dialog = new CustomProgressDialog(this, "努力加载中...", R.anim.frame3);
		dialog.show();
		RequestMethondUtils.orderList(
				SharePreferenceUtils.getInstance(this).getUserId(), type, page,
				10, new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						
						System.out.println("订单列表" + response.toString());
						JSONObject data = response.optJSONObject("data");
						// A missing lastPageNumber yields 0, which makes any page above 1 count as
						// past the end.
						maxPage = data.optInt("lastPageNumber", 0);
						JSONObject jsonObject;
						try {
							JSONArray jsonArray = data.optJSONArray("elements");
							// A new list per response; the adapter either takes it as the whole
							// data set or appends it.
							orderList = new ArrayList<Order>();
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject = (JSONObject) jsonArray.get(i);
								Order order = new Order();
								order.setAmountLimitedCard(jsonObject
										.optString("amountLimitedCard", ""));
								order.setAmountRechargeCard(jsonObject
										.optString("amountRechargeCard", ""));
								order.setRebateLimitedCard(jsonObject
										.optString("rebateLimitedCard", ""));
								order.setRebateRechargeCard(jsonObject
										.optString("rebateRechargeCard", ""));
								order.setAmountAlipay(jsonObject
										.optString("amountAlipay", ""));
								order.setAmountWeinxin(jsonObject
										.optString("amountWeixin", ""));
	
								// needPay falls back to the text 0.00 rather than an empty string
								// like the other amounts.
								order.setNeedPay(jsonObject.optString("needPay",
										"0.00"));
								order.setOrderId(jsonObject.optLong("orderId", 0));
								order.setOrderNo(jsonObject.optString("orderNo", ""));
								order.setCreatTime(jsonObject.optString("createTime",
										""));
								order.setOrderState(jsonObject.optString("orderState",
										""));
								order.setPaymentState(jsonObject
										.optString("paymentState", ""));
								order.setPaymentType(jsonObject.optString(
										"paymentType", ""));
								order.setOrderTime(jsonObject.optString("orderTime",
										""));
								order.setOrderType(jsonObject.optString("orderType",
										""));
								order.setContactName(jsonObject.optString("contactName", ""));
								order.setContactPhone(jsonObject.optString("contactPhone", ""));
								order.setAmountOriginal(jsonObject.optString("amountTotal", ""));
								order.setAmountDiscount(jsonObject.optString("amountDiscount", ""));
								order.setAmountPayable(jsonObject.optString("amountPayable", ""));
								order.setAmountPaid(jsonObject.optString("amountPaid", ""));
								order.setAmountScore(jsonObject.optString("amountScore", ""));
								order.setAmountMoney(jsonObject.optString("amountMoney", ""));
								order.setAmountCard(jsonObject.optString("amountCard", ""));
								order.setAmountDeducted(jsonObject.optString("amountDeducted", ""));
								order.setAmountCoupon(jsonObject.optString("amountCoupon", ""));
								order.setAmountWallet(jsonObject.optString("amountWallet", ""));
								order.setAcceptTime(jsonObject.optString("acceptTime", ""));
								order.setScheduleTime(jsonObject.optString("scheduleTime", ""));
								order.setDispathtime(jsonObject.optString("dispatchTime", ""));
								order.setCompleteTime(jsonObject.optString("completeTime", ""));
								order.setPriceState(jsonObject.optString("priceState", ""));
								order.setCommentState(jsonObject.optString("commentState", ""));
								order.setNote(jsonObject.optString("note", ""));
								order.setState(jsonObject.optString("state", ""));
								order.setTechnicianNames(jsonObject.optString("technicianName", ""));
								// Up to three technician objects may be present; each one found
								// overwrites the order's technician, so servedTechnician wins over
								// assignedTechnician, which wins over orderedTechnician.
								JSONObject orderTechnican = jsonObject.optJSONObject("orderedTechnician");
								
								if(orderTechnican!=null){
									Technician technician = new Technician();
									technician.setUserId(orderTechnican.optLong("userId", 0));
									technician.setNativeName(orderTechnican.optString("nativeName", ""));
									technician.setUserName(orderTechnican.optString("username", ""));
									technician.setHeadUrl(orderTechnican.optString("picture", ""));
									technician.setDiscount(orderTechnican.optInt("discount",0));
									order.setTechnician(technician);
								}
								
								JSONObject assignedTechnician = jsonObject.optJSONObject("assignedTechnician");
								
								if(assignedTechnician!=null){
									Technician technician = new Technician();
									technician.setUserId(assignedTechnician.optLong("userId", 0));
									technician.setNativeName(assignedTechnician.optString("nativeName", ""));
									technician.setUserName(assignedTechnician.optString("username", ""));
									technician.setHeadUrl(assignedTechnician.optString("picture", ""));
									technician.setDiscount(assignedTechnician.optInt("discount",0));
									order.setTechnician(technician);
								}
								
								JSONObject servedTechnician = jsonObject.optJSONObject("servedTechnician");
								
								if(servedTechnician!=null){
									Technician technician = new Technician();
									technician.setUserId(servedTechnician.optLong("userId", 0));
									technician.setNativeName(servedTechnician.optString("nativeName", ""));
									technician.setUserName(servedTechnician.optString("username", ""));
									technician.setHeadUrl(servedTechnician.optString("picture", ""));
									technician.setDiscount(servedTechnician.optInt("discount",0));
									order.setTechnician(technician);
								}
								
								JSONObject shopObj = jsonObject.optJSONObject("supplier");
								if(shopObj!=null){
									Shop shop = new Shop();
									shop.setUserId(shopObj.optLong("userId", 0));
									shop.setUserName(shopObj.optString("username", ""));
									shop.setNativeName(shopObj.optString("nativeName", ""));
									shop.setPicture(shopObj.optString("picture", ""));
									order.setShop(shop);
								}
								// The address field is read twice: as text here, and as an object
								// below when it is one.
								order.setAddressMessage(jsonObject.optString("address", ""));
								JSONObject addressObj = jsonObject.optJSONObject("address");
								if(addressObj!=null){
									Address address = new Address();
									address.setAddressId(addressObj.optLong("addressId",0));
									address.setProvince(addressObj.optString("province", ""));
									address.setCity(addressObj.optString("city", ""));
									address.setAddress(addressObj.optString("address", ""));
									address.setLongitude(addressObj.optDouble("longitude", 0));
									address.setLatitude(addressObj.optDouble("latitude", 0));
									order.setAddress(address);
								}
		
								JSONArray detailArray = jsonObject.optJSONArray("details");
								List<Detail> detailList = new ArrayList<Detail>();
								// jsonObject is reassigned to each detail object from here on, so
								// every order-level field has to be read before this loop.
								for (int j = 0; j < detailArray.length(); j++) {
									jsonObject = (JSONObject) detailArray.get(j);
									Detail detail = new Detail();
									detail.setDetailsId(jsonObject.optLong("detailId",0));
									detail.setQuantity(jsonObject.optInt("quantity", 0));
									detail.setAmountOriginal(jsonObject.optString("amountOriginal", ""));
									detail.setAmountDiscount(jsonObject.optString("amountDiscount", ""));
									detail.setAmountPayable(jsonObject.optString("amountPayable", ""));
									// The detail price is taken from amountOriginal, the same
									// value stored as the detail's original amount.
									detail.setPrice(jsonObject.optString("amountOriginal", ""));
									JSONObject productObj = jsonObject.optJSONObject("product");
									Product product = new Product();
									product.setProductId(productObj.optLong("productId", 0));
									product.setProductCode(productObj.optString("productCode", ""));
									product.setProductName(productObj.optString("productName", ""));
									product.setProductDescribe(productObj.optString("description", ""));
									product.setImagUrl(productObj.optString("exhibition", ""));
									detail.setProduct(product);
									detailList.add(detail); 
								}
								order.setDetailsList(detailList);
								orderList.add(order);
							}
							
							// For a non-empty page, the first successful load creates the adapter
							// whatever page was asked for; after that, page 1 replaces the rows, a
							// page above maxPage only shows a toast, and any other page is
							// appended and advances pageNo. Example: pageNo 3 with maxPage 3 asks
							// for page 4, and if rows come back the toast appears and pageNo stays
							// 3.
							if (orderList.size()>0) {						
								if (mAdapter == null) {
									mAdapter = new OrderListAdapter(OrderListActivity.this, orderList, mHandler,pageType);
									mListview.setAdapter(mAdapter);
									pageNo = 1;
								}else {
									if (page == 1) {// 刷新
										mAdapter.setData(orderList);
										pageNo = 1;
									}else if(page > maxPage){
										Toast.makeText(OrderListActivity.this, "没有更多的数据了！", 2).show();
									}else {
										mAdapter.addAll(orderList);
										pageNo++;
									}
								}
								
							}else {
								// An empty first page swaps in a new adapter over the empty list
								// so rows from the previous filter disappear; an empty later page
								// leaves the rows and pageNo unchanged.
								if (page == 1) {
									mAdapter = new OrderListAdapter(OrderListActivity.this, orderList, mHandler,pageType);
									mAdapter.notifyDataSetChanged();
									mListview.setAdapter(mAdapter);
									Toast.makeText(OrderListActivity.this, "没有更多数据了！", 2).show();
								}else {
									Toast.makeText(OrderListActivity.this, "没有更多数据了！", 2).show();
								}
							}		
							// The pull indicator and the progress dialog are closed on every path,
							// including the catch below and both failure callbacks.
							mPullToRefreshListView.onRefreshComplete();
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
							mPullToRefreshListView.onRefreshComplete();
							dialog.cancel();
						}			
					}
					
					@Override
					public void onFailure(JSONObject response) {
						// A failure leaves the list and pageNo as they were and only stops the
						// loading UI.
						mPullToRefreshListView.onRefreshComplete();
						dialog.cancel();
					}
					
					@Override
					public void onFailure() {						
						mPullToRefreshListView.onRefreshComplete();
						dialog.cancel();
					}
				});
	}

	/**
	 * Only the back button is handled here; the click is then passed on to the superclass onClick.
	 */
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
		super.onClick(v);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on, and the superclass call is reached only in that
		// case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COMMENT_CODE:
				// Returning from a successful evaluation reloads page 1 so the list shows the
				// orders as the server now reports them.
				getData(1, type);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	};
	/**
	 * 红包分享弹出框
	 */
	public void shareCouponShow(final String orderNo) {
		// Builds the dialog with the custom style and shows it before wiring its two buttons.
		final ShareCouponDialog couponDialog = new ShareCouponDialog(context,R.style.CustomDialogStyle);
		couponDialog.showDialog();

		couponDialog.btn_share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel just closes the dialog without any request.
				couponDialog.cancel();
			}
		});

		couponDialog.btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing asks the server for the red packets again; the share sheet opens and the
				// dialog closes only when that call succeeds.
				RequestMethondUtils.getRedPackets(orderNo,new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						// The same order-specific share link, built by appending orderNo, is
						// passed as the link and inside the share text for each target, with the
						// app name as title.
						ShareUtils.showShare(context,
								getString(R.string.appname), "http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo,
								"先领券再消费，\n优惠一步到位！http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo,
								WelcomeActivity.TEST_IMAGE,
								"http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo,
								"先领券再消费，\n优惠一步到位！http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo,
								getString(R.string.appname), "http://www.coupon-share.example/mobile/index.html?orderNo="+orderNo);
						couponDialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
						Toast.makeText(OrderListActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure() {
						
					}
				});
			}
		});
	}
}
