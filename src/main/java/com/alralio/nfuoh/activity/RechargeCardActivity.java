/*
 * Lists the signed-in user's recharge cards in a pull-to-refresh list that can be pulled down to
 * reload or pulled up for more. onCreate builds the views and asks for page 1. Pulling down asks
 * for page 1 again, and pulling up asks for pageNo + 1. getData sends the user id and the
 * card-type label to RequestMethondUtils.coupleCard and turns each returned card, with its
 * settings, related projects and shop, into a CouponCard. Depending on the requested page it then
 * creates the adapter, replaces its data or appends to it, and pageNo tracks the last page merged.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.RechargeCardAdapter;
import com.alralio.nfuoh.entity.CouponCard;
import com.alralio.nfuoh.entity.Project;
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

public class RechargeCardActivity extends BaseActivity {

	String TAG = "RechargeCardActivity";
	private ImageButton mBack;

	private TextView title;
	private TextView mPrice;
	private int acount = 0;
	private List<CouponCard> cardList;
	private RechargeCardAdapter mAdapter;
	//下拉刷新
	private int loading_state = 1001;
	private CustomProgressDialog dialog;
	private String label;
	private PullToRefreshListView mPullRefershListView;
	private ListView mListview;

	/**
	 * Last page merged into the list: it is reset to 1 whenever a first page is shown and goes up
	 * by one after each append.
	 */
	private int pageNo = 1;
	/**
	 * Compared with the requested page to decide when to show the no-more-data toast instead of
	 * appending.
	 */
	private int maxPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_card);

		// Must exist before getData runs, because getData shows it at once.
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();

		getData(1);
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("充值卡账户");

		mPullRefershListView = (PullToRefreshListView) findViewById(R.id.recharge_card_listview);
		// BOTH turns on the pull-down header and the pull-up footer, and onRefresh tells them
		// apart with isHeaderShown.
		mPullRefershListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefershListView.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullRefershListView.getRefreshableView();
		mPullRefershListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A shown header means a pull-down, which reloads page 1; otherwise the
						// footer was pulled and the next page is asked for.
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;

							// Time plus date with abbreviated names, shown as the last-loaded
							// moment under the indicator.
							label = DateUtils.formatDateTime(
									RechargeCardActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefershListView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefershListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							// 下拉刷新操作
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后加载时间:" + label);
							getData(1);
						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(
									RechargeCardActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershListView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefershListView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefershListView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							// 上拉加载操作
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最后加载时间:" + label);

							// With pageNo at 1 this asks for page 2, and pageNo only moves once
							// that page is appended.
							getData(pageNo + 1);

						}

					}
				});
		// The activity itself handles the back click in onClick.
		mBack.setOnClickListener(this);
	}

	/**
	 * The page number is not sent with the request; it only decides how the parsed cards are
	 * merged into the list.
	 */
	private void getData(final int page) {
		// A new list on every call, so each response fills only its own list; the adapter receives
		// that list to replace or append.
		cardList = new ArrayList<CouponCard>();
		dialog.show();
		RequestMethondUtils.coupleCard(SharePreferenceUtils.getInstance(this)
				.getUserId(), "充值卡", new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				try {

					// With no data array, nothing is parsed or merged, but the refresh indicator
					// and dialog are still closed below.
					JSONArray data = response.optJSONArray("data");
					if (data != null) {
						for (int i = 0; i < data.length(); i++) {
							CouponCard card = new CouponCard();
							JSONObject cardObj = (JSONObject) data.get(i);

							// The opt lookups give 0 or an empty string for missing fields, so
							// absent keys never throw here.
							card.setBalance(cardObj.optDouble("balance", 0));
							card.setCardId(cardObj.optLong("cardId", 0));
							card.setCardName(cardObj.optString("cardName", ""));

							JSONObject cardSetting = cardObj
									.optJSONObject("cardSetting");
							// An empty object stands in for a missing setting, so the lookups
							// below fall back to their defaults.
							if (cardSetting == null)
								cardSetting = new JSONObject();
							Log.i(TAG, cardSetting.toString() + "jfklsja"
									+ cardObj.toString());
							card.setRenewType(cardSetting.optString(
									"renewType", ""));
							card.setAmount(cardSetting.optInt("amount", 0));
							card.setAlternatives(cardSetting.optString(
									"alternatives", ""));
							card.setDiscount(cardSetting.optInt("discount", 0));

							JSONArray relatedProjects = cardSetting
									.optJSONArray("relatedProjects");

							// The project list is only set when the array is present; otherwise
							// the card's list is left as it was constructed.
							if (relatedProjects != null) {
								List<Project> projects = new ArrayList<Project>();

								for (int j = 0; j < relatedProjects.length(); j++) {
									JSONObject object = (JSONObject) relatedProjects
											.get(j);
									JSONObject pro = object.optJSONObject("project");
									// Entries without a project object are skipped, so the list
									// can be shorter than the array.
									if (pro == null)
										continue;
									Project project = new Project();

									project.setProjectId(pro.optInt("projectId", 0));
									project.setProjectName(pro.optString(
											"projectName", ""));

									projects.add(project);

								}

								card.setProjectList(projects);
							}

							JSONObject shop = cardObj.optJSONObject("shop");

							// The store name comes from the shop's nativeName and is only set when
							// a shop object is present.
							if (shop != null) {
								card.setStoreName(shop
										.optString("nativeName", ""));
							}

							cardList.add(card);
						}

						// Non-empty result: with no adapter yet, one is created over these cards;
						// a page-1 result replaces the data; a page past maxPage shows a toast;
						// any other page is appended and pageNo goes up, for example from 1 to 2.
						if (cardList.size() > 0) {
							if (mAdapter == null) {
								mAdapter = new RechargeCardAdapter(
										RechargeCardActivity.this, cardList);
								mListview.setAdapter(mAdapter);
								pageNo = 1;
							} else if (page == 1) {
								mAdapter.setDate(cardList);
								pageNo = 1;
							} else if (page > maxPage) {
								Toast.makeText(RechargeCardActivity.this,
										"没有更多数据了！", 2).show();
							} else {
								mAdapter.addAll(cardList);
								pageNo++;
							}
						} else if (page == 1) {
							mAdapter = new RechargeCardAdapter(RechargeCardActivity.this, cardList);
							mAdapter.notifyDataSetChanged();
							mListview.setAdapter(mAdapter);
							Toast.makeText(RechargeCardActivity.this,
									"没有更多数据了！",
									2).show();
						} else {
							Toast.makeText(RechargeCardActivity.this,
									"没有更多数据了！", 2).show();
						}
					}

					// A JSONException thrown while parsing skips these two calls.
					mPullRefershListView.onRefreshComplete();
					dialog.cancel();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				// A failed request still stops the pull indicator and closes the dialog.
				mPullRefershListView.onRefreshComplete();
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
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
		// Every click, the back button included, is also passed on to BaseActivity.
		super.onClick(v);
	}

}
