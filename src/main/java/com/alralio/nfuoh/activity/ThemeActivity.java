/*
 * Shows a pull-to-refresh list of themes loaded from the server. onCreate and both pull directions
 * call getData with the current pageNo. getData parses the "data" array into Theme objects and,
 * depending on page and on whether an adapter already exists, creates the adapter, adds to it, or
 * replaces it with an empty one. Every response path closes the progress dialog and ends the
 * refresh animation, so the list can be pulled again.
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
import com.alralio.nfuoh.adapter.ThemeListAdapter;
import com.alralio.nfuoh.entity.Theme;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshListView;
import com.alralio.nfuoh.utils.RequestMethondUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主题
 * 
 * @ClassName: ThemeActivity
 */
public class ThemeActivity extends BaseActivity {
	private ImageButton mback;
	private TextView title;
	private RadioGroup mRadioGroup;
	private RadioButton mRadioTheme, mRadioBrand;
	private List<Theme> mList;
	private ThemeListAdapter mAdapter;
	private ListView mListview;
	private CustomProgressDialog dialog;
	private String label;
	private PullToRefreshListView mPullRefershListview;
	private int loading_state = 1001;
	/**
	 * Starts at 1. In the shown calls getData resets it to 1, and only a page below 1 would
	 * increment it.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		dialog = new CustomProgressDialog(ThemeActivity.this, "加载中...",
				R.anim.frame3);
		initInfo();
		getData(pageNo);
	}

	private void initInfo() {
		mback = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("主题");
		mRadioGroup = (RadioGroup) findViewById(R.id.theme_radiogroup);
		mRadioTheme = (RadioButton) findViewById(R.id.theme_radio_theme);
		mRadioBrand = (RadioButton) findViewById(R.id.theme_radio_brand);
		/**
		 * 下拉刷新、上拉加载
		 */
		mPullRefershListview = (PullToRefreshListView) findViewById(R.id.theme_listview);
		// BOTH turns on pull-down at the header and pull-up at the footer. Each one triggers
		// onRefresh below.
		mPullRefershListview.setMode(PullToRefreshBase.Mode.BOTH);
		/**
		 * 关闭刷新的时候滚动
		 */
		mPullRefershListview.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullRefershListview.getRefreshableView();
		mPullRefershListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The two branches differ only in their labels. Each sets loading_state to
						// 1000, stamps the current time, and requests the current pageNo, so
						// pulling up sends the same page as pulling down.
						if (refreshView.isHeaderShown()) {// 下拉刷新
							loading_state = 1000;
							// Abbreviated date and time of this refresh, shown as the last-updated
							// label.
							label = DateUtils.formatDateTime(ThemeActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershListview.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefershListview.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefershListview.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);

							getData(pageNo);
						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(ThemeActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefershListview.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefershListview.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefershListview.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							getData(pageNo);
						}
					}
				});
		mback.setOnClickListener(this);
	}

	/**
	 * page is not sent with the request. It only decides how the parsed themes are merged into the
	 * adapter.
	 */
	private void getData(final int page) {
		dialog.show();
		RequestMethondUtils.ThemeList(new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("主题"+response.toString());
				try {
					// A new list for every response, so each branch below works with this
					// response's themes alone.
					mList = new ArrayList<Theme>();
					JSONArray data = response.optJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = (JSONObject) data.get(i);
						Theme theme = new Theme();
						theme.setThemeId(jsonObject.optLong("themeId", 0));
						theme.setThemeName(jsonObject.optString("themeName", ""));
						theme.setThemeDescription(jsonObject.optString("description", ""));
						theme.setThemeTitleImage(jsonObject.optString("titleImage", ""));
						theme.setThemeImages(jsonObject.optString("carouselImages", ""));
						mList.add(theme);
					}
					if (mList.size() > 0) {
						// On the first non-empty response the adapter is created and bound. Later
						// responses hit the page branches, and with page 1, the value every shown
						// call passes, the batch goes through mAdapter.add.
						if (mAdapter == null) {
							mAdapter = new ThemeListAdapter(ThemeActivity.this, mList);
							mListview.setAdapter(mAdapter);
							pageNo = 1;
						} else {
							if (page == 1) {
								mAdapter.add(mList);
								pageNo = 1;
							} else if(page > 1){
								Toast.makeText(ThemeActivity.this, "没有跟多的数据了！", 2).show();
							}else {
								mAdapter.addAll(mList);
								pageNo = pageNo + 1;
							}
						}
					} else {
						// An empty data array swaps in a new adapter over the empty list, which
						// clears the visible list before the toast.
						mAdapter = new ThemeListAdapter(ThemeActivity.this, mList);
						mAdapter.notifyDataSetChanged();
						mListview.setAdapter(mAdapter);
						Toast.makeText(ThemeActivity.this, "已经到底了！", 2)
								.show();
					}
					// Repeated in the catch and in both failure callbacks, so the dialog closes
					// and pulling works again after any outcome.
					dialog.cancel();
					mPullRefershListview.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.cancel();
					mPullRefershListview.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(JSONObject response) {
				dialog.cancel();
				mPullRefershListview.onRefreshComplete();
			}

			@Override
			public void onFailure() {
				dialog.cancel();
				mPullRefershListview.onRefreshComplete();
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
		super.onClick(v);
	}

}
