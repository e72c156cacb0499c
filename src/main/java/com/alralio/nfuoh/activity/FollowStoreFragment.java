/*
 * Shows the user's favorited shops in a pull-to-refresh list, fetched ten at a time from a
 * favorites query that takes the user id and a location. onActivityCreated builds the progress
 * dialog, wires the refresh listener and loads page 1. After that, a pull from the top reloads
 * page 1 and a pull from the bottom asks for pageNo + 1. The fields pageNo, maxPage, mList and
 * mAdapter carry paging state from the listener to the response callback. The adapter is given
 * mHandler, whose message 3 opens StoreDetailActivity, and an OK result from that screen reloads
 * page 1.
 */
package com.alralio.nfuoh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.StoreListAdapter;
import com.alralio.nfuoh.entity.Project;
import com.alralio.nfuoh.entity.Shop;
import com.alralio.nfuoh.entity.Statistic;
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

public class FollowStoreFragment extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private CustomProgressDialog dialog;
	private ListView mListview;
	private List<Shop> mList;
	private StoreListAdapter mAdapter;
	private String label;
	/**
	 * Nothing here changes this value, so 0 is what the adapter and the detail intent receive.
	 */
	private int code = 0;
	private int loading_state = 1001; // 对应上拉还是下拉加载更多
	/**
	 * The last page merged into the list: reset to 1 whenever page 1 is shown, and raised by one
	 * only after a later page is appended.
	 */
	private int pageNo = 1;
	/**
	 * Refreshed from lastPageNumber on every successful response, defaulting to 1, and compared
	 * against the requested page to detect the end.
	 */
	private int maxPage = 1;
	public static final int REQUEST_DETAILS_CODE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getView() later returns this root, and initInfo searches it for the list.
		return inflater.inflate(R.layout.fragment_follow_store_view, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must exist before getData runs, because getData shows it before sending the request.
		dialog = new CustomProgressDialog(getActivity(), "努力加载中...",
				R.anim.frame3);
		// initInfo has to run before the first getData, since the response callback uses mListview
		// and mPullToRefreshListView.
		initInfo();
		getData(1);

	}

	private void initInfo() {
		mPullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(R.id.fragment_follow_store_view_listview);
		// BOTH enables the header pull for reloading and the footer pull for the next page;
		// scrolling is blocked while a refresh runs.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The header tells a top pull (reload page 1) apart from a bottom pull
						// (fetch the next page).
						if (refreshView.isHeaderShown()) {
							loading_state = 1000; // 下拉刷新
							label = DateUtils.formatDateTime(getActivity(),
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
							if (NetWork.isNetworkConnected(getActivity())) {
								getData(1);
							} else {
								// Without a network no request is sent, so the indicator is closed
								// at once instead of spinning.
								mPullToRefreshListView.onRefreshComplete();
							}

						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(getActivity(),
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
							if (NetWork.isNetworkConnected(getActivity())) {
								// For example, with pageNo at 2 a footer pull requests page 3.
								getData(pageNo + 1);
							} else {
								mPullToRefreshListView.onRefreshComplete();
							}

						}
					}
				});
	}

	/**
	 * Message 3 carries a Bundle with store, shopId and distance; a missing shopId or distance
	 * becomes 0 in the intent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 3:
				intent.setClass(getActivity(), StoreDetailActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("shops", msg.getData().getSerializable("store")); // 第一个参数为传递数据名
																					// ,第二个是传递的值
				intent.putExtra("shopId", msg.getData().getLong("shopId", 0));
				intent.putExtra("distance", msg.getData().getDouble("distance",
						0));
				// Started for a result so that returning with RESULT_OK reaches onActivityResult
				// and refreshes the list.
				startActivityForResult(intent, REQUEST_DETAILS_CODE);

				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Shows the dialog, picks a location and requests the given page; the callback rebuilds mList
	 * from data.elements and then merges it into the adapter by page.
	 */
	private void getData(final int page) {
		dialog.show();
		double longitude = SharePreferenceUtils.getInstance(getActivity())
				.getLongitude();
		double latitude = SharePreferenceUtils.getInstance(getActivity())
				.getLatitude();
		// A stored location of exactly 0,0 counts as unset and is replaced by the initial
		// coordinates.
		if (longitude == 0 && latitude == 0) {
			longitude =SharePreferenceUtils.getInstance(getActivity()).getInitLongitude();
			latitude = SharePreferenceUtils.getInstance(getActivity()).getInitLatitude();
		}
		RequestMethondUtils.favoritesQuery(SharePreferenceUtils.getInstance(
				getActivity()).getUserId(), longitude, latitude, page,
				10, "门店", new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						maxPage = data.optInt("lastPageNumber", 1);
						try {
							// A fresh list on each response, so it holds only this page's shops;
							// the branch below decides whether it replaces or extends the
							// adapter's data.
							mList = new ArrayList<Shop>();
							JSONArray jsonArray = data.optJSONArray("elements");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								// An element without a server object throws a NullPointerException
								// on the next uses; the catch below then stops parsing and leaves
								// the list unchanged.
								JSONObject serverObj = jsonObject
										.optJSONObject("server");
								Shop shop = new Shop();
								shop.setFavoritesId(jsonObject.optLong(
										"favoritesId", 0));
								shop.setNativeName(serverObj.optString(
										"nativeName", ""));
								shop.setPicture(serverObj
										.optString("picture", ""));
								shop.setUserId(serverObj.optLong("userId", 0));
								shop.setShopImages(serverObj.optString(
										"shopImages", ""));
								shop.setLongitude(serverObj.optDouble(
										"longitude", 0));
								shop.setLatitude(serverObj.optDouble(
										"latitude", 0));
								shop.setDistance(serverObj.optDouble("distance",
										0));
								shop.setOrderNumber(serverObj.optString(
										"orderQty", "0")); // 订单量默认为0
								// The shop and statistics objects are optional; when either is
								// absent, those Shop fields are left at their defaults.
								JSONObject shopObj = serverObj
										.optJSONObject("shop");
								if (shopObj != null) {
									shop.setShopName(shopObj.optString(
											"shopName", ""));
									shop.setShopId(shopObj.optLong("shopId", 0));
									shop.setShopType(shopObj.optString(
											"shopType", ""));
									shop.setShopPhone(shopObj.optString(
											"shopPhone", ""));
									shop.setStartTime(shopObj.optString(
											"startTime", ""));
									shop.setAddress(shopObj.optString(
											"address", ""));
									shop.setCloseTime(shopObj.optString(
											"closeTime", ""));
									shop.setStar(shopObj.optInt("score", 0)); // 默认评分为0星
								}
								JSONObject statisticsObj = serverObj
										.optJSONObject("statistics");
								if (statisticsObj != null) {
									Statistic statistic = new Statistic();
									statistic.setOrders(statisticsObj.optLong(
											"orders", 0));
									statistic.setPraiseRate(statisticsObj
											.optInt("praiseRate", 0)); // 默认0
									shop.setStatistic(statistic);
								}
								JSONArray projectsObj = serverObj
										.optJSONArray("projects");
								ArrayList<Project> list = new ArrayList<Project>();
								for (int j = 0; projectsObj != null && j < projectsObj.length(); j++) {// none when the entry has no projects
									// A JSONException from one project is printed and skips only
									// that project, not the whole shop.
									try {
										JSONObject projectObj = (JSONObject) projectsObj
												.get(j);
										Project project = new Project();
										project.setProjectId(projectObj
												.optInt("projectId", 0));
										project.setProjectName(projectObj
												.optString("projectName", ""));
										list.add(project);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								shop.setProjectList(list);
								mList.add(shop);
							}

							// Example: the first load creates the adapter and sets pageNo to 1.
							// With maxPage 3 and pageNo 1, requesting page 2 appends and pageNo
							// becomes 2. Requesting page 4 only shows the toast.
							if (mList.size() > 0) {
								if (mAdapter == null) {
									mAdapter = new StoreListAdapter(
											getActivity(), mList, mHandler,
											code, 1);
									mListview.setAdapter(mAdapter);
									pageNo = 1;
								} else {
									// Page 1 replaces the adapter's data, so a pull from the top
									// discards the pages appended earlier.
									if (page == 1) {
										mAdapter.setData(mList);
										pageNo = 1;
									} else {
										if (page > maxPage) {
											Toast.makeText(getActivity(),
													"没有更多数据了！",
													2).show();
										} else {
											mAdapter.addAll(mList);
											pageNo++;
										}
									}
								}
							} else {
								// An empty page 1 installs a new adapter over the empty list, so
								// the shops shown before disappear.
								if (page == 1) {
									mAdapter = new StoreListAdapter(
											getActivity(), mList, mHandler,
											code, 1);
									mAdapter.notifyDataSetChanged();
									mListview.setAdapter(mAdapter);
									Toast.makeText(getActivity(), "没有更多数据了！",
											2).show();
								} else {
									Toast.makeText(getActivity(), "没有更多数据了！",
											2).show();
								}
							}
							// The indicator and dialog are dismissed after the whole response has
							// been parsed, or in the catch when parsing throws.
							mPullToRefreshListView.onRefreshComplete();
							dialog.cancel();

						} catch (Exception e) {
							e.printStackTrace();
							mPullToRefreshListView.onRefreshComplete();
							dialog.cancel();
						}
					}

					@Override
					public void onFailure() {
						// Both failure callbacks only end the refresh and close the dialog, so
						// pageNo and the list stay unchanged.
						mPullToRefreshListView.onRefreshComplete();
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
						mPullToRefreshListView.onRefreshComplete();
						dialog.cancel();
					}
				});
	}

	/**
	 * Converts dp to pixels using the display density; for example, 10 dp at density 2.0 gives 20,
	 * and the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super is called only in that case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DETAILS_CODE:
				// Returning from the detail screen reloads page 1, which replaces the list and
				// resets pageNo.
				getData(1);
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
