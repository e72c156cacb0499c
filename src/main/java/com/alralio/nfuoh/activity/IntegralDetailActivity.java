/*
 * Shows the user's points history as a paged list, with the points total from the launching intent
 * shown above it. Pulling down reloads page 1 and pulling up asks for pageNo + 1, both through
 * setScoreDetail with a page size of 10. Each element is parsed into a Score whose fields stay as
 * the strings returned. The batch then creates the adapter, replaces its data or is appended to
 * it, with pageNo and maxPage guarding the append.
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
import com.alralio.nfuoh.adapter.ScoreListAdapter;
import com.alralio.nfuoh.entity.Score;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分明细
 */
public class IntegralDetailActivity extends BaseActivity {
	
	private CustomProgressDialog dialog;
	private ImageButton mBack;
	private TextView title;
	/**
	 * UI列表
	 */
	private ListView mListview;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshListView mPullRefershListView;
	/**
	 * 蜜豆
	 */
	private int  integral;
	/**
	 * 适配器
	 */
	private ScoreListAdapter mAdapter;
	private List<Score> scoreList;
	/**
	 * Defaults to 0 when lastPageNumber is absent, so with no such field any page above 1 is
	 * treated as past the end.
	 */
	private int maxPage;
	/**
	 * 分页加载
	 */
	private int pageNo = 1;
	private String label;
	private int loading_state = 1001;
	private TextView mPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_details);
		dialog = new CustomProgressDialog(IntegralDetailActivity.this, "加载中...", R.anim.frame3);
		// Must be read before initInfo, which writes this value into mPrice.
		integral = getIntent().getIntExtra("integral", 0);
		initInfo();
		getData(1);
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("蜜豆芽明细");
		mPrice = (TextView) findViewById(R.id.integral_details_price);
		// Turned into a String because TextView.setText(int) treats an int as a string resource
		// id.
		mPrice.setText(integral + "");
		mPullRefershListView = (PullToRefreshListView) findViewById(R.id.integral_details_listview);
		// 上拉下拉均可刷新
		mPullRefershListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefershListView.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullRefershListView.getRefreshableView();
		mPullRefershListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					loading_state = 1000;
					label = DateUtils.formatDateTime(
							IntegralDetailActivity.this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					mPullRefershListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在加载");// 正在加载
					mPullRefershListView.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
					mPullRefershListView.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始刷新");// 下来达到一定距离时，显示的提示
					// 最后更新时间
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + label);
					// Unlike pulling up in the feed screen, no network check is made here, so the
					// request is sent even when offline.
					getData(1);
				} else {
					loading_state = 1000;
					label = DateUtils.formatDateTime(
							IntegralDetailActivity.this,
							System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
					mPullRefershListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在加载");// 正在加载
					mPullRefershListView.getLoadingLayoutProxy()
							.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
					mPullRefershListView.getLoadingLayoutProxy()
							.setReleaseLabel("释放开始加载");// 上拉达到一定距离时，显示的提示
					// 最后更新时间
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + label);
					// For example, with pageNo 1 a pull-up requests page 2, and pageNo becomes 2
					// only if page 2 is appended.
					getData(pageNo + 1);
				}
			}
		});
		
		mBack.setOnClickListener(this);
	}

	private void getData(final int page) {
		dialog.show();
		// Sends the stored user id, the page and a page size of 10.
		RequestMethondUtils.setScoreDetail(SharePreferenceUtils.getInstance(this).getUserId(), page, 10, new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("======"+response.toString());
				JSONObject data = response.optJSONObject("data");
				maxPage = data.optInt("lastPageNumber", 0);
				JSONArray jsonArray = data.optJSONArray("elements");
				try {
					scoreList =new ArrayList<Score>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						Score score = new Score();
						score.setScoreId(jsonObject.optLong("scoreId",0));
						score.setChangeTime(jsonObject.optString("changeTime", ""));
						score.setChangeType(jsonObject.optString("changeType", ""));
						score.setRemark(jsonObject.optString("remark", ""));
						// Quantity and balance are kept as the strings the server sends, with ""
						// when absent.
						score.setQuantity(jsonObject.optString("quantity", ""));
						score.setBalance(jsonObject.optString("balance", ""));
						
						scoreList.add(score);
					}
					// An empty result, even for page 1, leaves the current rows in place and only
					// shows the toast. A non-empty result follows the same rule as the feed
					// screen: create the adapter and set pageNo to 1, replace the data on page 1,
					// or append only when the page does not exceed maxPage.
					if (scoreList.size() > 0) {
						if (mAdapter == null) {
							mAdapter = new ScoreListAdapter(IntegralDetailActivity.this, scoreList);
							mListview.setAdapter(mAdapter);
							pageNo = 1;
						} else {
							if (page == 1) {
								mAdapter.setDate(scoreList);
								pageNo = 1;
							} else {
								if (page > maxPage) {
									Toast.makeText(IntegralDetailActivity.this, "已经到底了！", 2).show();
								} else {
									mAdapter.addAll(scoreList);
									pageNo++;
								}
							}
						}
					}else {
						Toast.makeText(IntegralDetailActivity.this, "已经到底了！", 2).show();
					}
					// Reached when parsing and the list update finish without throwing; the catch
					// makes the same two calls otherwise.
					dialog.cancel();
					mPullRefershListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.cancel();
					mPullRefershListView.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure() {
				dialog.cancel();
				mPullRefershListView.onRefreshComplete();
			}
			
			@Override
			public void onFailure(JSONObject response) {}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The back button finishes the screen, and the click still reaches
			// BaseActivity.onClick.
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

}
