/*
 * Shows the current user's favourited products in a pull-to-refresh grid, ten per page.
 * onActivityCreated creates the progress dialog, wires the grid in initInfo, then loads page 1
 * through getData. Pulling down reloads page 1 and pulling up asks for pageNo + 1. getData's
 * callback parses the JSON into Product objects and then creates the adapter, replaces its data or
 * appends to it, keeping pageNo as the last page shown and maxPage as the server's last page.
 * Detail screens open from grid clicks or from adapter messages sent to mHandler, and only the
 * latter come back through onActivityResult to reload page 1.
 */
package com.alralio.nfuoh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.MainGridAdapter;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Statistic;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshGridView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowProductFragment extends BaseFragment {
	private CustomProgressDialog dialog;
	private GridView mGridview;
	private MainGridAdapter mAdapter;
	private List<Product> mList;
	private String label;
	private int code;
	private int loading_state = 1001;
	private PullToRefreshGridView mPullRefershGridView;
	/**
	 * Last page merged into the grid. It is reset to 1 whenever page 1 is shown and raised by one
	 * only when a later page is appended, so a failed or refused load-more leaves it unchanged and
	 * the next pull asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Server's lastPageNumber from the latest response, or 1 if absent; a load-more for a page
	 * above it is refused with a toast.
	 */
	private int maxPage = 1;
	/**
	 * Serves both as the mHandler message type and as the startActivityForResult request code, so
	 * onActivityResult can match the return from the detail screen.
	 */
	private static final int PRODUCT_DETAIL_CODE = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_follow_view, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must exist before getData runs, because getData shows it straight away.
		dialog = new CustomProgressDialog(getActivity(), "努力加载中...",
				R.anim.frame3);
		initInfo();
		getData(1);
	}

	private void initInfo() {
		mPullRefershGridView = (PullToRefreshGridView) getView()
				.findViewById(R.id.fragment_follow_gridview);
		// BOTH enables pull-down and pull-up, which the listener tells apart with isHeaderShown;
		// scrolling is disabled while a refresh is running.
		mPullRefershGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefershGridView.setScrollingWhileRefreshingEnabled(false);
		mGridview = mPullRefershGridView.getRefreshableView();

		mPullRefershGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {

						// Header shown means a pull-down: the labels are set and page 1 is fetched
						// again, which replaces the grid contents.
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;
							label = DateUtils.formatDateTime(getActivity(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefershGridView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefershGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + label);
							// Offline pulls send no request, so the pull indicator is closed here;
							// otherwise the request callback closes it.
							if (NetWork
									.isNetworkConnected(getActivity())) {
							getData(1);
						} else {
							mPullRefershGridView.onRefreshComplete();
							}
						} else {
							// Pull-up asks for the page after pageNo, e.g. with pageNo 2 it
							// requests page 3, which getData appends only if 3 <= maxPage.
							loading_state = 1000;
							label = DateUtils.formatDateTime(getActivity(),
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershGridView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefershGridView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefershGridView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
								refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最后加载时间:" + label);
							if (NetWork
									.isNetworkConnected(getActivity())) {
							getData(pageNo + 1);
						} else {
							mPullRefershGridView.onRefreshComplete();
							}
					}
				}

				});

		// Clicks open the detail screen with plain startActivity, not for a result, so returning
		// from it does not reload the list.
		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Product product = (Product) parent.getItemAtPosition(position);// mList holds only the last page loaded
				intent.putExtra("productId", product.getProductId());
				intent.putExtra("favorite", product.isCollected());
				// getStatistic is non-null here because getData gives every parsed product a
				// Statistic, zeroed when the response has none.
				intent.putExtra("friendlyCustomers", product.getStatistic().getFavorites());
				intent.setClass(getActivity(), ProductDetailActivity.class);
				startActivity(intent);

			}

		});
	}

	/**
	 * Fetches one page of favourited products for the stored user id and merges it into the grid
	 * according to the page number.
	 */
	private void getData(int page) {
		// Cancelled in onSuccess after the grid is updated (or in its catch), or in onFailure.
		dialog.show();
		double longitude = SharePreferenceUtils.getInstance(getActivity())
				.getLongitude();
		double latitude = SharePreferenceUtils.getInstance(getActivity())
				.getLatitude();

		// Stored coordinates of exactly 0 and 0 count as no known location, and the initial
		// coordinates are sent instead.
		if (longitude == 0 && latitude == 0) {
			longitude = SharePreferenceUtils.getInstance(getActivity())
					.getInitLongitude();
			latitude = SharePreferenceUtils.getInstance(getActivity())
					.getInitLatitude();
		}
		// Requests the given page with a page size of 10 and a fixed category string.
		RequestMethondUtils.favoritesQuery(SharePreferenceUtils
				.getInstance(getActivity()).getUserId(), longitude, latitude, page,
				10, "作品", new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// Read before the try, so maxPage is updated even when parsing the
						// elements fails afterwards.
						maxPage = data.optInt("lastPageNumber", 1);
						try {
							JSONArray jsonArray = data.optJSONArray("elements");
							// Holds only this response's items; the adapter holds what is
							// accumulated across pages.
							mList = new ArrayList<Product>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject productObj = ((JSONObject) jsonArray
										.get(i)).optJSONObject("product");
								Product product = new Product();
								product.setProductName(productObj.optString(
										"productName", ""));
								product.setProductId(productObj.optLong(
										"productId", 0));
								product.setProductDescribe(productObj.optString(
										"description", ""));
								product.setImagUrl(productObj.optString(
										"exhibition", ""));
								product.setSellPrice(productObj.optString(
										"sellPrice", "0"));
								product.setLowestPrice(productObj.optString(
										"lowestPrice", ""));
								product.setHighestPrice(productObj.optString(
										"highestPrice", ""));
								product.setProductCode(productObj.optString(
										"productCode", ""));
								product.setTimeCost(productObj.optInt(
										"timeCost", 0));
								product.setKeepDays(productObj.optInt(
										"keepDays", 0));
								product.setCollected(productObj.optBoolean(
										"collected", false));
								// Both flags default to 1 when the key is absent.
								product.setIsBargain(productObj.optInt("isBargain", 1));
								product.setIsHalf(productObj.optInt("isHalf", 1));
										// The favourite count comes from the counterMap entry
										// under a fixed key; if either object is missing, the
										// count keeps the Product default.
										JSONObject counterMap = productObj.optJSONObject("counterMap");
										if(counterMap!=null){
										JSONObject collect = counterMap.optJSONObject("收藏");
										if(collect!=null){
										product.setCollectNumber(collect.optLong("quantity", 0));
											}
										}
									JSONObject statisticObj = productObj.optJSONObject("statistics");
							if(statisticObj!=null){
								Statistic statistic = new Statistic();
								statistic.setFavorites(statisticObj.optLong("favorites", 0));
								statistic.setComments(statisticObj.optLong("comments", 0));
								product.setStatistic(statistic);
				} else {
					Statistic statistic = new Statistic();
					statistic.setFavorites(0);
					statistic.setComments(0);
					product.setStatistic(statistic);

				}
								mList.add(product);
							}
							// For a non-empty page, the first load creates and attaches the
							// adapter, and a page-1 reload swaps its data. A later page is
							// appended only if it is within maxPage, and only then does pageNo
							// advance.
							if (mList.size() > 0) {
								if (mAdapter == null) {
									mAdapter = new MainGridAdapter(
											getActivity(), mList, mHandler,
											code);
									mGridview.setAdapter(mAdapter);
									pageNo = 1;
								} else if (page == 1) {
									mAdapter.setData(mList);
									pageNo = 1;
								} else {
									// E.g. with maxPage 3 and pageNo 3, a pull-up asks for page 4;
									// since 4 > 3, a toast shows and nothing is appended.
									if (page > maxPage) {
										Toast.makeText(getActivity(),
												"没有更多数据了！",
												2).show();
									} else {
										mAdapter.addAll(mList);
										pageNo = pageNo + 1;
									}
								}
							} else if (page == 1) {
								// An empty page 1 attaches a new adapter over the empty list,
								// clearing any earlier items from the grid.
								mAdapter = new MainGridAdapter(getActivity(),
										mList, mHandler, code);
								mAdapter.notifyDataSetChanged();
								mGridview.setAdapter(mAdapter);
								Toast.makeText(getActivity(), "没有更多数据了!",
										Toast.LENGTH_SHORT).show();
				} else {
					// An empty later page only reports that there is nothing more; the grid and
					// pageNo stay as they were.
					Toast.makeText(getActivity(), "没有更多数据了!",
							Toast.LENGTH_SHORT).show();
				}
				// The pull indicator and the dialog are closed here, in the catch below and in
				// both failure callbacks.
				mPullRefershGridView.onRefreshComplete();
				dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
							mPullRefershGridView.onRefreshComplete();
							dialog.cancel();
						}
						System.out.println("========" + response.toString());
					}

					@Override
					public void onFailure(JSONObject response) {
						mPullRefershGridView.onRefreshComplete();
						dialog.cancel();
					}

					@Override
					public void onFailure() {
						mPullRefershGridView.onRefreshComplete();
						dialog.cancel();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with PRODUCT_DETAIL_CODE reloads page 1; super is called only on
		// RESULT_OK.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case PRODUCT_DETAIL_CODE:
				getData(1);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	/**
	 * Passed to MainGridAdapter. A message with what == PRODUCT_DETAIL_CODE opens the detail
	 * screen for a result, passing the product, its id (0 if absent) and code 0.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case PRODUCT_DETAIL_CODE:
				intent.putExtra("product", msg.getData().getSerializable(
						"product"));
				intent.putExtra("productId", msg.getData().getLong("productId",
						0));
				intent.putExtra("code", 0);
				intent.setClass(getActivity(), ProductDetailActivity.class);
				startActivityForResult(intent, PRODUCT_DETAIL_CODE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
}
