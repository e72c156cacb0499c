/*
 * Shows a pull-to-refresh list of activities loaded from the server. onCreate wires the views,
 * fetches the first page and registers a listener: a pull from the top calls getData(1) and a pull
 * from the bottom calls getData(pageNo + 1). getData shows a progress dialog and asks
 * RequestMethondUtils for the list. Its callback turns each JSON object into a Move and then
 * builds, replaces or extends the adapter. Every callback path ends the pull animation and cancels
 * the dialog, so the list can be pulled again.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.ActivityListAdapter;
import com.alralio.nfuoh.entity.Move;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListActivity extends BaseActivity {
	private ImageButton mBack;
	private TextView title;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListview;
	private ActivityListAdapter mAdapter;
	private int loading_state = 1001;//加载状态
	/**
	 * Page the list currently shows. It is reset to 1 whenever a first page is shown and moves
	 * forward only when rows are appended.
	 */
	private int pageNo = 1;
	private int maxPage = 1;//最大页码
	private List<Move> mList;
	protected static final String TAG = "ActivityListActivity";
	private CustomProgressDialog dialog;
	private String label;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);
		// Created before the first getData call, which shows it straight away.
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
		// The initial load takes the same getData path as a pull from the top.
		getData(1);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header shows for a pull from the top and the footer for a pull from the
				// bottom. Both branches set the labels again because the texts differ between the
				// two directions.
				if (refreshView.isHeaderShown()) {// 判断是下拉刷新还是上拉加载
					loading_state = 1000;
					label = DateUtils.formatDateTime(
							ActivityListActivity.this,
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
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + label);
					// Without a connection no request is made, so the refresh is completed here;
					// otherwise the header would stay in its refreshing state.
					if (NetWork.isNetworkConnected(ActivityListActivity.this)) {

						getData(1);

					} else {
						mPullToRefreshListView.onRefreshComplete();
					}
				} else {
					loading_state = 1000;
					label = DateUtils.formatDateTime(
							ActivityListActivity.this,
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
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + label);
					if (NetWork.isNetworkConnected(ActivityListActivity.this)) {
						// Asks for the page after the one shown, so pageNo 1 requests page 2.
						// pageNo only moves once that page has been appended.
						getData(pageNo + 1);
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
		title.setText("活动");
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.activity_list_listview);
		// BOTH allows pulls from the top and from the bottom, which the listener tells apart with
		// isHeaderShown. Scrolling is locked while a refresh runs.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullToRefreshListView.getRefreshableView();
		mBack.setOnClickListener(this);
	}

	/**
	 * page is only read in the success callback, to choose between replacing and appending rows.
	 * The dialog shown here is cancelled on each callback path.
	 */
	private void getData(final int page) {
		dialog.show();
		RequestMethondUtils.activityUnexpriedList(new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				try {
					mList = new ArrayList<Move>();
					// If "data" is missing or not an array, data is null and this throws; the
					// catch below prints it and ends the pull and the dialog.
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = (JSONObject) data.get(i);
						Move move = new Move();
						move.setActivityId(jsonObject.optLong("activityId", 0));
						move.setActivityName(jsonObject.optString("activityName", ""));
						move.setAdvertImage(jsonObject.optString("advertImages",""));
						move.setLaunchaData(jsonObject.optString("launchDate",""));
						move.setFinishData(jsonObject.optString("finishDate",""));
						move.setDescription(jsonObject.optString("description",""));
						move.setDeadLine(jsonObject.optString("deadlineDate",""));
						move.setDeadlineDate(jsonObject.optInt("",0));
						move.setTitleImage(jsonObject.optString("titleImage",""));
						move.setReleaseQly(jsonObject.optInt("releaseQty",0));
						move.setReleaseAmt(jsonObject.optInt("releaseAmt",0));
						move.setState(jsonObject.optString("state", ""));
						move.setLaunchDateText(jsonObject.optString("launchDateText",""));
						move.setFinishDateText(jsonObject.optString("finishDateText", ""));
						mList.add(move);
					}
					// For a non-empty result, the first one builds the adapter and later page-1
					// results replace its rows. Higher pages either get a toast that nothing is
					// left or are appended.
					if (mList.size() > 0) {
						if (mAdapter == null) {
							mAdapter = new ActivityListAdapter(ActivityListActivity.this, mList);
							mListview.setAdapter(mAdapter);
							pageNo = 1;
						} else {
							if (page == 1) {
								mAdapter.setData(mList);
								pageNo = 1;
							} else if (page > maxPage) {
								Toast.makeText(ActivityListActivity.this, "没有更多的数据了！", 2).show();
							} else {
								mAdapter.addAll(mList);
								pageNo++;
							}
						}
					} else {
						// An empty result replaces any shown rows with an empty adapter and tells
						// the user the end was reached.
						mAdapter = new ActivityListAdapter(ActivityListActivity.this, mList);
						mAdapter.notifyDataSetChanged();
						mListview.setAdapter(mAdapter);
						Toast.makeText(ActivityListActivity.this, "已经到底了！", 2).show();
					}
					// Ending the pull after the adapter change lets the list accept the next pull.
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
				// A failure with a server response closes the pull and the dialog without a
				// message, unlike the failure below.
				mPullToRefreshListView.onRefreshComplete();
				dialog.cancel();
			}

			@Override
			public void onFailure() {
				mPullToRefreshListView.onRefreshComplete();
				dialog.cancel();
				Toast.makeText(ActivityListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
		// The base class still receives the click after the back button has called finish.
		super.onClick(v);
	}

}
