/*
 * Shows the user's balance and a paged list of wallet entries filtered by a remark type that two
 * radio buttons choose. onCreate binds the views, asks the server for user details to refresh the
 * balance, and loads page 1 of the current type. Changing the radio button reloads page 1 with the
 * new type. Pulling down reloads page 1, and pulling up asks for pageNo + 1. getData's callback
 * turns each returned element into a Wallet and then creates the adapter, replaces its rows or
 * appends to them. It tracks pageNo against the server's maxPage, and the refresh listener reads
 * the shared stype and pageNo fields.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.AccountDetailListAdapter;
import com.alralio.nfuoh.entity.Wallet;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountDetailActivity extends BaseActivity {
	private TextView title;

	private RadioGroup mRadiogroup;

	private RadioButton mRadio1;
	private RadioButton mRadio2;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;

	private AccountDetailListAdapter mAdapter;

	private List<Wallet> mList;

	private int loading_state = 1001;

	private String label;

	/**
	 * pageNo is the last page held by the adapter; it is reset to 1 whenever page 1 is shown and
	 * raised only after a later page is appended. maxPage comes from the reply's lastPageNumber.
	 */
	private int pageNo = 1;
	private int maxPage = 1;

	/**
	 * Remark type sent with every wallet request; it starts as the first radio button's value and
	 * only the radio listener changes it.
	 */
	private String stype = "充值";

	private TextView mPrice;

	private ImageButton mBack;

	private CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		// The one dialog is shown at the start of each request and cancelled by the success and
		// no-reply callbacks.
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
		getUser_2();
		getData(stype, 1);
		// 上下拉刷新
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A visible header means a pull-down, which reloads from page 1 of the
						// current type; otherwise it is a pull-up for the next page.
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;
							label = DateUtils.formatDateTime(
									AccountDetailActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							// 显示下拉刷新
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							// 自动刷新数据
							getData(stype, 1);
						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(
									AccountDetailActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							// 显示上拉加载
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							// 加载下一页数据
							getData(stype, pageNo + 1);
						}
					}
				});
	}

	//初始化
	private void initInfo() {
		title = (TextView) findViewById(R.id.title);
		title.setText("账户明细");

		mBack = (ImageButton) findViewById(R.id.btn_back);
		mPrice = (TextView) findViewById(R.id.account_detail_price);

		mRadiogroup = (RadioGroup) findViewById(R.id.account_detail_radiogroup);
		mRadio1 = (RadioButton) findViewById(R.id.account_detail_radio1);
		mRadio2 = (RadioButton) findViewById(R.id.account_detail_radio2);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.account_detail_listview);
		// BOTH enables pull-down and pull-up, and list scrolling is blocked while a refresh is
		// running.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullToRefreshListView.getRefreshableView();

		mBack.setOnClickListener(this);
		// Shows the balance cached in preferences until getUser_2 replaces it with the server's
		// value.
		mPrice.setText(SharePreferenceUtils.getInstance(AccountDetailActivity.this)
				.getBalance() + "");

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
						}
						// Any switch of type reloads from page 1, and the callback then replaces
						// the rows, so entries of the two types are never mixed.
						getData(stype, 1);
					}
				});
	}

	// 个人账户信息
	private void getUser_2() {
		dialog.show();
		RequestMethondUtils.userDetails(
				SharePreferenceUtils.getInstance(AccountDetailActivity.this).getUserId(),
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// 设置用户信息
						mPrice.setText(
								data.optString("balance", "") + "");
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
					}
				});
	}

	// 获取数据
	private void getData(String remark, int page) {
		dialog.show();
		RequestMethondUtils.walletDetail(
				SharePreferenceUtils.getInstance(AccountDetailActivity.this).getUserId(),
				page, 10, remark, new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("=====" + response.toString());
						JSONObject data = response.optJSONObject("data");
						// A reply without lastPageNumber leaves maxPage at 0.
						maxPage = data.optInt("lastPageNumber", 0);
						try {
							// A fresh list on each reply holds only this page's rows; the adapter
							// either takes it over or copies it in.
							mList = new ArrayList<Wallet>();
							JSONArray jsonArray = data
									.optJSONArray("elements");
							Wallet wallet;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								wallet = new Wallet();
								wallet.setWalletId(jsonObject.optLong(
										"walletId", 0));
								wallet.setChangeTime(jsonObject.optString(
										"changeTime", ""));
								wallet.setChangeType(jsonObject.optString(
										"changeType", ""));
								wallet.setPaymentType(jsonObject.optString(
										"paymentType", ""));
								wallet.setRemark(jsonObject.optString(
										"remark", ""));
								// For an entry whose remark is that fixed marker text, the amount
								// column shows the balance field instead of amount.
								if (jsonObject.optString("remark", "")
										.equals("初始化")) {
									wallet.setAmount(jsonObject.optString(
											"balance", ""));
								} else {
									wallet.setAmount(jsonObject.optString(
											"amount", ""));
								}
								wallet.setBalance(jsonObject.optString(
										"balance", ""));
								mList.add(wallet);
							}
							// With rows returned, the first reply creates the adapter, a page-1
							// reply replaces its rows, and a later page is appended only if it is
							// within maxPage. For example, with maxPage 3 a reply for page 4 only
							// shows a toast and pageNo stays 3.
							if (mList.size() > 0) {
								if (mAdapter == null) {
									mAdapter = new AccountDetailListAdapter(AccountDetailActivity.this,
											mList, null);
									mListview.setAdapter(mAdapter);
									pageNo = 1;
								} else {
									if (page == 1) {
										mAdapter.setData(mList);
										pageNo = 1;
									} else {
										if (page > maxPage) {
											Toast.makeText(
													AccountDetailActivity.this,
													"没有更多的数据了！",
													Toast.LENGTH_LONG).show();
										} else {
											mAdapter.addAll(mList);
											pageNo++;
										}
									}
								}
							} else {
								// An empty page 1 swaps in a new adapter over the empty list; an
								// empty later page keeps the rows already loaded.
								if (page == 1) {
									mAdapter = new AccountDetailListAdapter(AccountDetailActivity.this,
											mList, null);
									mAdapter.notifyDataSetChanged();
									mListview.setAdapter(mAdapter);
								}
								Toast.makeText(AccountDetailActivity.this, "已经到底了！",
										Toast.LENGTH_LONG).show();
							}
							mPullToRefreshListView.onRefreshComplete();
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
						mPullToRefreshListView.onRefreshComplete();
						dialog.cancel();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; every click is still passed to
		// BaseActivity.onClick afterwards.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
		super.onClick(v);
	}

}
