/*
 * Shows the entries of one recharge card that another screen passes in the intent extra
 * "couponCard", with two radio tabs and a recharge button. onCreate reads the card, builds the
 * views and asks for page 1 of ten entries. Pulling down reloads page 1 and pulling up asks for
 * pageNo + 1. Each reply's elements become CoupleCardDetail items, and lastPageNumber updates
 * maxPage. The requested page then decides whether the adapter is created, replaced or appended
 * to. Changing tab drops the adapter and reloads from page 1. The recharge button checks the card
 * with RequestMethondUtils.cardCheck before opening TopUpActivity.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.RechargeDetailAdapter;
import com.alralio.nfuoh.entity.CoupleCardDetail;
import com.alralio.nfuoh.entity.CouponCard;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDetailActivity extends BaseActivity {

	private ImageButton mBack;

	private TextView title;
	private TextView mPrice;
	private RadioGroup mRadiogroup;
	private RadioButton mRadio1, mRadio2;
	private Button recharge;

	//下拉刷新
	private int loading_state = 1001;
	private CustomProgressDialog dialog;
	private String label;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;

	/**
	 * Last page merged into the list; it returns to 1 whenever a first page is shown.
	 */
	private int pageNo = 1;
	/**
	 * Starts at 1 and is replaced by lastPageNumber on each reply that carries a data object.
	 */
	private int maxPage = 1;


	private RechargeDetailAdapter mAdapter;
	private List<CoupleCardDetail> mList;

	/**
	 * Filled in by setData from the card passed in the intent.
	 */
	private long cardId = 0;
	/**
	 * Current tab label, starting on the first tab; it is passed to getData as remark.
	 */
	private String stype = "充值";

	protected static final String TAG = "RechargeDetailActivity";
	CouponCard card = new CouponCard();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_detail);

		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		// setData must run before initInfo, which shows the card's balance, and before getData,
		// which needs cardId.
		setData();
		initInfo();

		getData(stype, 1, cardId);
		// Registered after initInfo has registered its own listener; this one reloads page 1 on a
		// pull-down without checking the network first.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;

							label = DateUtils.formatDateTime(RechargeDetailActivity.this,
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
							// 下拉刷新操作
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后加载时间:" + label);
							getData(stype, 1, cardId);
						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(RechargeDetailActivity.this,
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
							// 上拉加载操作
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后加载时间:" + label);

							// With pageNo at 1 this asks for page 2, and pageNo only moves once
							// that page is appended.
							getData(stype, pageNo + 1, cardId);

						}

					}
				});

	}

	private void setData() {
		// The caller must put a CouponCard under "couponCard"; without it card is null and the
		// next line throws.
		card = (CouponCard) getIntent().getSerializableExtra("couponCard");
		cardId = card.getCardId();
	}


	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);

		title = (TextView) findViewById(R.id.title);
		title.setText("充值卡明细");

		mPrice = (TextView) findViewById(R.id.account_detail_price);
		mRadiogroup = (RadioGroup) findViewById(R.id.account_detail_radiogroup);
		mRadio1 = (RadioButton) findViewById(R.id.account_detail_radio1);
		mRadio2 = (RadioButton) findViewById(R.id.account_detail_radio2);

		recharge = (Button) findViewById(R.id.recharge_button);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.account_detail_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);

		mListview = mPullToRefreshListView.getRefreshableView();



		mBack.setOnClickListener(this);
		recharge.setOnClickListener(this);;
		// The balance is shown as Java prints the number, so 50 appears as "50.0".
		mPrice.setText(card.getBalance() + "");;

		mRadiogroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.account_detail_radio1:
					stype = "充值";
					break;
				case R.id.account_detail_radio2:
					stype = "消费";
					break;

				default:
					break;
				}
				// stype reaches a new adapter as remark, which keeps the tab's entries. The request
				// made is the same for both tabs.
				mAdapter = null;
				getData(stype, 1, cardId);
			}
		});



		mPullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					loading_state = 1000;

					label = DateUtils.formatDateTime(RechargeDetailActivity.this,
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
					// 下拉刷新操作
					refreshView.getLoadingLayoutProxy()
					.setLastUpdatedLabel(
							"最后加载时间:" + label);
					// When offline, the pull indicator is stopped and no request is made.
					if(NetWork.isNetworkConnected(RechargeDetailActivity.this)){
						getData(stype, 1, cardId);
					}else{
						mPullToRefreshListView.onRefreshComplete();
					}


				} else {
					loading_state = 1000;
					label = DateUtils.formatDateTime(RechargeDetailActivity.this,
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
					// 上拉加载操作
					refreshView.getLoadingLayoutProxy()
					.setLastUpdatedLabel(
							"最后加载时间:" + label);

					getData(stype, pageNo + 1, cardId);

				}

			}
		});
	}

	/**
	 * The request carries the user id, the card id, the page and a page size of 10; remark only
	 * reaches the adapter.
	 */
	private void getData(final String remark, final int page, long cardId) {
		dialog.show();
		// A new list for each call, so a reply's entries are kept apart from those already shown
		// until they are merged.
		mList = new ArrayList<CoupleCardDetail>();

		RequestMethondUtils.coupleCardDetail(SharePreferenceUtils
				.getInstance(this).getUserId(), cardId, page, 10,
				new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONObject data = response.optJSONObject("data");
					if (data != null) {
						// Defaults to 0 when the reply has no lastPageNumber.
						maxPage = data.optInt("lastPageNumber", 0);
						JSONArray elementsArray = data.optJSONArray("elements");
						// Relies on the data object holding an elements array.
						for (int i = 0; i < elementsArray.length(); i++) {
							JSONObject entryObj = (JSONObject) elementsArray
									.get(i);
							CoupleCardDetail ccd = new CoupleCardDetail();

							ccd.setAmount(entryObj.optDouble("amount", 0));
							ccd.setChangeType(entryObj.optString("changeType",
									""));
							ccd.setTime(entryObj.optString("entryTime", ""));
							ccd.setRemark(entryObj.optString("remark", ""));

							mList.add(ccd);

						}

						Log.i(TAG, mList.toString());
						// Example: pageNo 1, a pull-up asks for page 2, and maxPage is 3, so the
						// entries are appended and pageNo becomes 2. If page 4 were asked for with
						// maxPage 3, only the toast would show and pageNo would stay the same.
						if (mList.size() > 0) {
							if (mAdapter == null) {
								mAdapter = new RechargeDetailAdapter(
										RechargeDetailActivity.this, mList, remark);
								mListview.setAdapter(mAdapter);
								pageNo = 1;
							} else if (page == 1) {
								// Page 1 replaces what the adapter shows, for a pull-down on a
								// list that is already filled.
								mAdapter.setData(mList);
								pageNo = 1;
							} else if (page > maxPage) {
								Toast.makeText(RechargeDetailActivity.this,
										"没有更多数据了！", Toast.LENGTH_LONG).show();
							} else {
								mAdapter.addAll(mList);
								pageNo++;
							}
						} else if (page == 1) {
							// An empty first page gets a new adapter over the empty list, which
							// clears the entries shown before.
							mAdapter = new RechargeDetailAdapter(RechargeDetailActivity.this,
									mList, remark);
							mAdapter.notifyDataSetChanged();
							mListview.setAdapter(mAdapter);
							Toast.makeText(RechargeDetailActivity.this,
									"没有更多数据了！",
									2).show();
						} else {
							Toast.makeText(RechargeDetailActivity.this,
									"没有更多数据了！", 2).show();
						}
					}
					// Also reached when the reply has no data object.
					mPullToRefreshListView.onRefreshComplete();
					dialog.cancel();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				// A failed request still stops the pull indicator and closes the dialog.
				mPullToRefreshListView.onRefreshComplete();
				dialog.cancel();
			}

			@Override
			public void onFailure(JSONObject response) {

			}

		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_button://跳转支付界面
			// Success opens TopUpActivity with the card under "card"; the no-argument failure
			// shows a toast saying the card is a gift card and cannot be recharged.
			RequestMethondUtils.cardCheck(cardId, "充值", new RequestMethondUtils.CallBack() {
				
				@Override
				public void onSuccess(JSONObject response) {
					Intent intent = new Intent(RechargeDetailActivity.this, TopUpActivity.class);
					intent.putExtra("card", card);
					startActivity(intent);
				}
				
				@Override
				public void onFailure() {
					Toast.makeText(RechargeDetailActivity.this, "该卡为赠卡，不可充值", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFailure(JSONObject response) {
					
				}
			});
			break;
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
		// Every click is also passed on to BaseActivity.
		super.onClick(v);
	}

}
