/*
 * Shows the current user's favourited feeds of a fixed category in a pull-to-refresh grid, ten per
 * page. onActivityCreated creates the progress dialog, initInfo wires pull-down to reload page 1
 * and pull-up to request pageNo + 1, and getData parses the response into Feed objects. It then
 * creates, replaces or extends the ShowGridAdapter's data. pageNo and maxPage carry the paging
 * state between the refresh listener and the request callback. The adapter reports taps through
 * mHandler, which opens the feed details for a result, and a RESULT_OK return reloads page 1.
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
import android.widget.GridView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.ShowGridAdapter;
import com.alralio.nfuoh.entity.Content;
import com.alralio.nfuoh.entity.Feed;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshGridView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowShowFragment extends BaseFragment {
	private CustomProgressDialog dialog;
	private GridView mGridview;
	private ShowGridAdapter mAdapter;
	private List<Feed> mList;
	private String label;
	private int loading_state = 1001;
	private PullToRefreshGridView mPullRefershGridView;
	/**
	 * Last page merged into the grid: set to 1 on a first load or page-1 reload, and incremented
	 * only when a later page is actually appended.
	 */
	private int pageNo = 1;
	/**
	 * Has no initial value, so it is 0 until the first successful response sets it.
	 */
	private int maxPage;
	/**
	 * Request code for the details screen, also matched in onActivityResult.
	 */
	public final static int REQUEST_DETAILS_CODE = 2;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_follow_view, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before getData, which shows it at once.
		dialog = new CustomProgressDialog(getActivity(), "努力加載...",
				R.anim.frame3);
		initInfo();
		getData(1);
	}

	private void initInfo() {
		mPullRefershGridView = (PullToRefreshGridView) getView()
				.findViewById(R.id.fragment_show_follow_gridview);
		// Both pull directions are on; the listener picks reload or load-more by isHeaderShown,
		// and scrolling is disabled during a refresh.
		mPullRefershGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefershGridView.setScrollingWhileRefreshingEnabled(false);
		mGridview = mPullRefershGridView.getRefreshableView();
		mPullRefershGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {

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
							// Offline pulls skip the request and just close the pull indicator, so
							// the dialog is never opened in that case.
							if (NetWork
									.isNetworkConnected(getActivity())) {
							getData(1);
						} else {
							mPullRefershGridView.onRefreshComplete();
							}
						} else {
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
							// Requests the page after the last one appended, e.g. pageNo 1 gives
							// page 2.
							getData(pageNo + 1);
						} else {
							mPullRefershGridView.onRefreshComplete();
							}
					}
				}

				});
	}

	/**
	 * Fetches one page of favourited feeds and merges it into the grid; the dialog opened here is
	 * closed on every callback path.
	 */
	private void getData(int page) {
		dialog.show();
		double longitude = SharePreferenceUtils.getInstance(getActivity())
				.getLongitude();
		double latitude = SharePreferenceUtils.getInstance(getActivity())
				.getLatitude();

		// Stored coordinates of exactly 0 and 0 fall back to the initial coordinates.
		if (longitude == 0 && latitude == 0) {
			longitude = SharePreferenceUtils.getInstance(getActivity())
					.getInitLongitude();
			latitude = SharePreferenceUtils.getInstance(getActivity())
					.getInitLatitude();
		}
		// Same query as the product list but with a different category string, page size 10.
		RequestMethondUtils.favoritesQuery(SharePreferenceUtils
				.getInstance(getActivity()).getUserId(), longitude, latitude,
				page, 10, "个人秀", new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("========" + response.toString());
						JSONObject data = response.optJSONObject("data");
						// A missing lastPageNumber is taken as a single page.
						maxPage = data.optInt("lastPageNumber", 1);
						try {
							JSONArray jsonArray = data
									.optJSONArray("elements");
							mList = new ArrayList<Feed>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								Feed feed = new Feed();
			// favoritesId is on the outer element and everything else is on the nested feed
			// object; without a feed object, a Feed with only favoritesId set is still added.
			feed.setFavoritesId(jsonObject.optLong("favoritesId", 0));
			JSONObject feedObj = jsonObject.optJSONObject("feed");
			if (feedObj != null) {
				feed.setFeedId(feedObj.optLong("feedId", 0));
				feed
						.setCreatTime(feedObj
								.optString("createTime", ""));
				JSONObject creatorObj = feedObj
						.optJSONObject("creator");
				if (creatorObj != null) {
					feed.setUserId(creatorObj.optLong(
							"userId", 0));
					feed.setUserName(creatorObj.optString(
							"username", ""));
					feed.setUserImage(creatorObj
							.optString("picture", ""));
				}
				// "content" arrives as a JSON-encoded string and is parsed separately. A missing
				// or malformed string gives an empty content, and the row is still shown.
				JSONObject contentObj;
				try {
					contentObj = new JSONObject(
							feedObj.optString("content", ""));
				} catch (JSONException e) {
					contentObj = new JSONObject();
				}
				// contentObj is non-null after the try, so each feed that has a feed object gets a
				// Content.
				if (contentObj != null) {
					Content content = new Content();
					content.setImages(contentObj
							.optString("images", ""));
					// The same images string is stored on the Content and as the feed's first
					// image.
					feed
							.setFirstImage(contentObj.optString(
									"images", ""));
					content.setStatement(contentObj
							.optString("statement", ""));
					feed.setContent(content);
				}
				feed.setComments(feedObj.optInt("comments", 0));
				feed.setPraises(feedObj.optInt("praises", 0));
				feed.setFavorites(feedObj.optInt("favorites", 0));
				feed.setShares(feedObj.optInt("shares", 0));
			}
				mList.add(feed);
			}
					// For a non-empty page, the first load creates and attaches the adapter, and
					// page 1 swaps its data. A later page is appended only if page <= maxPage, and
					// pageNo advances only on that append.
					if (mList.size() > 0) {
						if (mAdapter == null) {
							mAdapter = new ShowGridAdapter(
									getActivity(), mList, mHandler);
							mGridview.setAdapter(mAdapter);
							pageNo = 1;
						} else if (page == 1) {
							mAdapter.setData(mList);
							pageNo = 1;
						} else {
							// E.g. with maxPage 2 and pageNo 2, a pull-up asks for page 3, which
							// is refused with a toast while pageNo stays 2.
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
						// An empty page 1 attaches a new adapter over the empty list, clearing the
						// grid.
						mAdapter = new ShowGridAdapter(
								getActivity(), mList, mHandler);
						mAdapter.notifyDataSetChanged();
						mGridview.setAdapter(mAdapter);
						Toast.makeText(getActivity(), "没有更多数据了!",
								Toast.LENGTH_SHORT).show();
				} else {
					// An empty later page leaves the grid and pageNo unchanged.
					Toast.makeText(getActivity(), "没有更多数据了!",
							Toast.LENGTH_SHORT).show();
				}
				// Reached only if nothing above threw; the catch repeats both closes so a bad
				// element still stops the spinner.
				mPullRefershGridView.onRefreshComplete();
				dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
							mPullRefershGridView.onRefreshComplete();
							dialog.cancel();
						}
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
		// super is called only on RESULT_OK; any other result is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case REQUEST_DETAILS_CODE:
				// Reloads from page 1, which replaces the grid's data.
				getData(1);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Passed to ShowGridAdapter. Message 1 carries feedId and userId (each 0 if absent) and opens
	 * ShowDetailsActivity for a result under REQUEST_DETAILS_CODE.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				intent.putExtra("feedId", msg.getData().getLong("feedId", 0));
				intent.putExtra("userId", msg.getData().getLong("userId", 0));
				intent.setClass(getActivity(), ShowDetailsActivity.class);
				startActivityForResult(intent, REQUEST_DETAILS_CODE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
