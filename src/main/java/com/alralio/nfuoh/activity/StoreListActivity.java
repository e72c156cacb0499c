/*
 * Shows a paged, pull-to-refresh list of shops fetched from the server and filtered by city,
 * project ids and score. The filters come from the launching intent, or later from the filter
 * screen. getData requests one page, and its callback turns each JSON element into a Shop with its
 * statistics, projects and image list. Page 1 replaces the adapter's rows, a later page is
 * appended, and an empty first page shows an empty layout or a blocking dialog. Rows report back
 * through mHandler, either returning the chosen shop to the caller or opening the detail screen,
 * whose result can be passed on in turn. The fields pageNo, maxPage, isNull and screen link
 * paging, the empty-result handling and the blocking of the back key.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.StoreListAdapter;
import com.alralio.nfuoh.dialog.TelphoneDialog;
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

/**
 * 门店列表
 */
public class StoreListActivity extends BaseActivity {
	/**
	 * 点击item返回的code (使用)
	 */
	public static final int STORE_SELECT_CODE = 1;
	/**
	 * 点击item返回的code (不使用)
	 */
	public static final int STORE_DETAIL_CODE = 3;
	/**
	 * 筛选request code
	 */
	private static final int STORE_REQUEST_CODE = 4;
	/**
	 * 返回按钮
	 */
	private ImageButton mBack;
	/**
	 * 搜索按钮
	 */
	private ImageButton mSearch;
	/**
	 * 拨打电话按钮，取消筛选按钮
	 */
	private Button call, cancel;
	/**
	 * listview
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * lisview
	 */
	private ListView mListview;
	/**
	 * 门店列表
	 */
	private List<Shop> shopList;
	/**
	 * adapter
	 */
	private StoreListAdapter mAdapter;
	/**
	 * 空显示的屏布局
	 */
	private LinearLayout ll_store;
	/**
	 * 是否为空标志
	 */
	private boolean isNull = false;

	public String TAG = "StoreListActivity";
	/**
	 * Set from the filter screen's "screen" extra. When it is nonzero, an empty result shows the
	 * inline empty layout instead of the dialog, and onKeyDown lets back through only when it
	 * equals 1.
	 */
	private int screen = 0;

	/**
	 * dialog
	 */
	private CustomProgressDialog dialog;

	/**
	 * Sent with every request; the cancel button clears it to an empty string.
	 */
	private String cityName = "";

	/**
	 * The list created in onCreate is replaced at once by the intent extra, so it holds whatever
	 * the caller passed.
	 */
	private List<Integer> projectIds;
	/**
	 * 加载状态
	 */
	private int loading_state = 1001;
	/**
	 * Last page added to the list; pull-up asks for pageNo + 1, and the counter grows only when a
	 * later page is appended.
	 */
	private int pageNo = 1;
	/**
	 * Taken from "lastPageNumber" in each response, defaulting to 1; a requested page beyond it
	 * gives the no-more-data toast instead of an append.
	 */
	private int maxPage = 1;
	private int foundScore;
	/**
	 * 应用场景---方便使用同一个listview布局
	 */
	private int code;

	/**
	 * Timestamp text shown as the pull-to-refresh "last updated" label.
	 */
	private String label;

	/**
	 * Overwritten in onCreate by the intent's "score" extra, so this default only lasts until
	 * then.
	 */
	private String score="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_list);
		projectIds = new ArrayList<Integer>();
		code = getIntent().getIntExtra("code", 0);
		//选择的项目code
		projectIds = getIntent().getIntegerArrayListExtra("projectIds");
		foundScore = getIntent().getIntExtra("foundScore", 0);
		//传递过来的城市
		cityName = getIntent().getStringExtra("cityName");
		score = getIntent().getStringExtra("score");
		Log.i(TAG,foundScore+"");
		dialog = new CustomProgressDialog(this, "努力加载中...", R.anim.frame3);
		// initInfo must run before getData(1) and before the listener is attached, since both use
		// the views it looks up.
		initInfo();
		getData(1);
		// The list is in BOTH mode, so a shown header means pull-down, which reloads page 1;
		// otherwise it is pull-up, which loads the next page. Without a network the refresh is
		// completed at once so the spinner stops.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.isHeaderShown()) {
					loading_state = 1000;
					//下拉刷新
					label = DateUtils.formatDateTime(
							StoreListActivity.this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("正在加载");
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setPullLabel("下拉刷新");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + label);
					if (NetWork.isNetworkConnected(StoreListActivity.this)) {
						getData(1);
					} else {
						mPullToRefreshListView.onRefreshComplete();
					}
				} else {
					loading_state = 1000;
					//上拉加载
					label = DateUtils.formatDateTime(
							StoreListActivity.this,
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(
							"上拉加载更多");
					mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"最后加载时间:" + label);
					// 加载下一页
					if (NetWork.isNetworkConnected(StoreListActivity.this)) {
						// For example, with pageNo 2 this asks for page 3; if maxPage is 2, the
						// callback shows the toast and pageNo stays 2.
						getData(pageNo + 1);
					} else {
						mPullToRefreshListView.onRefreshComplete();
					}
				}

			}
		});

	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.store_list_back);
		mSearch = (ImageButton) findViewById(R.id.store_grid_search);
		ll_store = (LinearLayout) findViewById(R.id.empty_store);
		call = (Button) findViewById(R.id.call);
		cancel = (Button) findViewById(R.id.cancel);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.store_list_listview);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
		mListview = mPullToRefreshListView.getRefreshableView();
		mSearch.setOnClickListener(this);
		mBack.setOnClickListener(this);
		call.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * Reads the stored initial coordinates on each call, shows the progress dialog, and requests
	 * the given page with the current filters; the callback decides whether the result replaces,
	 * extends or empties the list.
	 */
	private void getData(final int page) {
		final double longitude = SharePreferenceUtils.getInstance(this).getInitLongitude();
		final double latitude = SharePreferenceUtils.getInstance(this).getInitLatitude();
		dialog.show();
		RequestMethondUtils.shopList(page, SharePreferenceUtils.getInstance(this).getUserId(), longitude,
				latitude, projectIds, 20000, cityName,score,new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("店铺列表"+response.toString());
						JSONObject data = response.optJSONObject("data");
						// Updated from every response before parsing, so the page check below uses
						// the server's latest count.
						maxPage = data.optInt("lastPageNumber", 1);
						JSONArray jsonArray = data.optJSONArray("elements");
						try {
							// Rebuilt for each response, so it holds only this page's shops, which
							// the adapter takes either as its whole data or as an append.
							shopList = new ArrayList<Shop>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject shopObj = (JSONObject) jsonArray.get(i);
								//店铺对象--1
								Shop shop = new Shop();
								shop.setUserId(shopObj.optLong("userId", 0));
								shop.setUsername(shopObj.optString("username",""));
								shop.setUserCode(shopObj.optString("userCode", ""));
								shop.setNativeName(shopObj.optString("nativeName", ""));
								shop.setPicture(shopObj.optString("picture",""));
								shop.setCollected(shopObj.optBoolean("collected",false));
								shop.setLongitude(shopObj.optDouble("longitude", 0));
								shop.setLatitude(shopObj.optDouble("latitude", 0));
								shop.setDistance(shopObj.optDouble("distance", 0));
								shop.setOrderNumber(shopObj.optString("orderQty", "0"));
								JSONObject jsonObject = shopObj.optJSONObject("shop");
								if (null != jsonObject) {
									shop.setShopId(jsonObject.optLong("shopId", 0));
									shop.setShopName(jsonObject.optString("shopName",""));
									shop.setShopType(jsonObject.optString("shopType",""));
									shop.setStartTime(jsonObject.optString("startTime",""));
									shop.setCloseTime(jsonObject.optString("closeTime",""));
									shop.setServiceArea(jsonObject.optString("serveArea", ""));
									shop.setAddress(jsonObject.optString("address",""));
									shop.setProvice(jsonObject.optString("province",""));
									shop.setCity(jsonObject.optString("city",""));
									shop.setDescription(jsonObject.optString("description",""));
									shop.setManagePhone(jsonObject.optString("managerPhone",""));
									shop.setManagerName(jsonObject.optString("managerName",""));
									shop.setShopPhone(jsonObject.optString("shopPhone",""));
									shop.setShopName(jsonObject.optString("shopName",""));
									shop.setShopImages(jsonObject.optString("shopImages",""));
									shop.setStar(jsonObject.optInt("score",0));
									shop.setPraised(jsonObject.optString("praises","100" ));
								}


								Log.i(TAG, "数据");
								//数据统计 ---设置2
								JSONObject statisticObj = shopObj.optJSONObject("statistics");
								if (statisticObj != null) {
									Statistic statistic = new Statistic();
									statistic.setPraiseRate(statisticObj.optInt("praiseRate", 0));
									statistic.setPraises(statisticObj.optLong("praises", 0));
									statistic.setShares(statisticObj.optLong("shares", 0));
									statistic.setOrders(statisticObj.optLong("orders", 0));
									shop.setStatistic(statistic);
								}
								Log.i(TAG, "项目");
								JSONArray projectsObj = shopObj.optJSONArray("projects");
								ArrayList<Project> list = new ArrayList<Project>();
								// A project entry that fails to parse is skipped, and the
								// remaining projects are still added; a shop sent without
								// projects gets none.
								for (int j = 0; projectsObj != null && j < projectsObj.length(); j++) {
									try {
										JSONObject projectObj = (JSONObject) projectsObj.get(j);
										Project project = new Project();
										project.setProjectId(projectObj.optInt("projectId", 0));
										project.setProjectName(projectObj.optString("projectName",""));
										list.add(project);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								shop.setProjectList(list);

								//设置图片---3
								Log.i(TAG, "图片" + i);
								JSONArray largeShopImageList = null != jsonObject ? jsonObject.optJSONArray("shopImageList") : null;
								if (null != largeShopImageList) {
									Log.i(TAG, "图片长度" + largeShopImageList.length());
									ArrayList<String> listData = new ArrayList<String>();
									for (int k = 0; k < largeShopImageList.length(); k++) {
										// Each entry is stored as its string form, whatever JSON
										// type it has.
										listData.add(largeShopImageList.get(k).toString());
									}
									shop.setLargeShopImageList(listData);
								}
								shopList.add(shop);
							}
							Log.i(TAG, "门店列表数量" + shopList.size());
							// A later page that comes back empty only means there is no more data.
							if (shopList.size() > 0 || page > 1) {
								if (mAdapter == null) {
									// The first response with shops, or for a later page, creates
									// the adapter whatever page was asked for, and resets pageNo to 1.
									mAdapter = new StoreListAdapter(StoreListActivity.this, shopList, mHandler, code,foundScore);
									mListview.setAdapter(mAdapter);
									pageNo = 1;
								} else {
									// A pull-down or a filter change asks for page 1, so its rows
									// replace the list and paging restarts.
									if (page == 1) {
										mAdapter.setData(shopList);
										pageNo = 1;
									} else if (page > maxPage) {
										Toast.makeText(StoreListActivity.this,
												"没有更多数据了！", 2).show();
									} else {
										mAdapter.addAll(shopList);
										pageNo++;
									}
								}
							} else {
								// While set, onKeyDown swallows the back key unless screen is 1.
								isNull = true;
								// An empty first page installs a new adapter over the empty list,
								// so the previous rows are cleared from the view.
								mAdapter = new StoreListAdapter(StoreListActivity.this,shopList, mHandler, code,foundScore);
								mAdapter.notifyDataSetChanged();
								mListview.setAdapter(mAdapter);
								// After filtering, the empty layout offers the call and
								// cancel-filter buttons. Without filtering, a dialog is shown that
								// cannot be dismissed: its cancel button closes this screen and
								// its submit button dials the hotline.
								if (screen != 0) {
									ll_store.setVisibility(View.VISIBLE);
								} else {
									ll_store.setVisibility(View.GONE);
									final TelphoneDialog phoneDialog = new TelphoneDialog(StoreListActivity.this, R.style.CustomDialogStyle1);
									phoneDialog.showDialog();
									phoneDialog.setCancelable(false);
									phoneDialog.phone.setText("暂无合适关联门店，请重新下单。有问题垂询客服中心：400-0000000");
									phoneDialog.mCancle.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											phoneDialog.cancel();
											finish();
										}
									});
									phoneDialog.mSubmit.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											phoneDialog.cancel();
											// ACTION_CALL dials straight away and needs the
											// CALL_PHONE permission.
											Intent intent = new Intent(
													Intent.ACTION_CALL,
													Uri.parse("tel:4000000000"));
											startActivity(intent);

										}
									});
								}
							}
							// Stops the pull animation and hides the progress dialog opened at the
							// start of getData.
							mPullToRefreshListView.onRefreshComplete();
							dialog.cancel();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mPullToRefreshListView.onRefreshComplete();
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {

					}
				});
	}

	/**
	 * Receives row actions from StoreListAdapter; the message bundle carries the shop under
	 * "store", plus "shopId" and "distance" for the detail case.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case STORE_SELECT_CODE:
				// Returns the chosen shop to the caller under "shops" and closes the list.
				intent.putExtra("shops", msg.getData().getSerializable("store"));
				setResult(RESULT_OK, intent);
				finish();
				break;
			case STORE_DETAIL_CODE:
				intent.setClass(StoreListActivity.this, StoreDetailActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("shops", msg.getData().getSerializable("store"));
				intent.putExtra("shopId", msg.getData().getLong("shopId", 0));
				intent.putExtra("distance", msg.getData().getDouble("distance", 0));
				// The detail screen's answer comes back to onActivityResult under
				// STORE_DETAIL_CODE.
				startActivityForResult(intent, STORE_DETAIL_CODE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call:
			Intent inten = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(inten);
			break;
		case R.id.cancel:
			// Cancel clears every filter, city, projects and score, then reloads from page 1 and
			// hides the empty layout.
			cityName = "";
			projectIds= new ArrayList<Integer>();
			score = "";
			getData(1);
			ll_store.setVisibility(View.GONE);
			break;
		case R.id.store_list_back:
			this.finish();
			break;
		case R.id.store_grid_search:
			Intent intent = new Intent(StoreListActivity.this, StoreScreenActivity.class);
			// The chosen filters return through onActivityResult under STORE_REQUEST_CODE.
			startActivityForResult(intent, STORE_REQUEST_CODE);
			break;
		default:
			break;
		}
		// The click is also passed on to BaseActivity after the local handling.
		super.onClick(v);
	}
	/**
	 * dip转换px
	 */
	private int dp2px(int dp) {
		// For example, 10 dp on a screen of density 2.0 gives 20 px, with any fraction dropped by
		// the cast.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}

	/**
	 * on activity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; anything else is ignored, and the super call is
		// skipped as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case STORE_DETAIL_CODE:
				// An stype of 0, which is also the value when the extra is absent, forwards the
				// shop from the detail screen to this screen's caller with bean and type set to 1,
				// then closes. Any other stype leaves the list open.
				int stype = data.getIntExtra("stype", 0);
				if (stype == 0) {
					Intent intent = new Intent();
					intent.putExtra("shops", data.getSerializableExtra("shops"));
					intent.putExtra("bean", 1);
					intent.putExtra("type", 1);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case STORE_REQUEST_CODE:
				// The filter screen's values replace all current filters and the screen flag, and
				// the list reloads from page 1.
				cityName = data.getStringExtra("cityName");
				score = data.getStringExtra("score");
				projectIds = data.getIntegerArrayListExtra("projectIds");
				screen = data.getIntExtra("screen", 0);
				getData(1);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 列表为空且未经筛选时屏蔽返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed only when isNull is true, the key is back and screen is not 1. For
		// example, on an empty first page without filtering, back does nothing and only the
		// dialog's buttons leave.
		if (isNull == false || keyCode != KeyEvent.KEYCODE_BACK || screen == 1) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
