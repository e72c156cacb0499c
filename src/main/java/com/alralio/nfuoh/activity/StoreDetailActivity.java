/*
 * Shows one shop's detail screen. The shop id, distance and a caller code come from the launching
 * intent. Two requests start: one for the shop detail and one for unexpired activities. The detail
 * response is parsed into the shared shop field, and setUpData and showMap then fill the text
 * views, image grid and Baidu map. The activity list becomes a banner that a Runnable and Handler
 * pair advance until onDestroy clears them. Collecting, sharing and booking check the stored login
 * state, and the caller gets the shop back through setResult with an "stype" extra.
 */
package com.alralio.nfuoh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.WelcomeActivity;
import com.alralio.nfuoh.adapter.BannerViewAdapter;
import com.alralio.nfuoh.adapter.StoreGridAdapter;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.dialog.TelphoneDialog;
import com.alralio.nfuoh.entity.Move;
import com.alralio.nfuoh.entity.Project;
import com.alralio.nfuoh.entity.Shop;
import com.alralio.nfuoh.entity.Statistic;
import com.alralio.nfuoh.pop.AppointmentPopView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshScrollView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.ShareUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店详情
 */
public class StoreDetailActivity extends BaseActivity {

	private TextView mTitle;
	private ImageButton mBack;
	private MyGridView mGridview;
	private TextView mAppointment;// 预约
	private TextView mProjects;// 项目
	private LinearLayout mActivityLayout;// 活动
	private ViewPager mActivityViewPager;
	private TextView mStoreName;// 名字
	private TextView mStoreVip;// 等级
	private TextView mOrderQuantity;// 接单量
	private TextView mGoodFrequency;// 好评率
	private TextView mTime;// 营业时间
	private TextView mAddress;// 地址
	private TextView mTelphone;// 电话
	private TextView mDistance;// 距离
	private CheckBox mCollection;// 收藏
	private Button mShare;// 分享
	private Button mComplanints;// 投诉

	private TextView mActivityName;
	private TextView mActivityTime;

	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LayoutInflater mInflater;

	/**
	 * shopId comes from the "shopId" extra and defaults to 0. userId is the logged-in user's id,
	 * or 0 when no one is logged in. Both are sent with every detail request.
	 */
	private long shopId, userId;
	/**
	 * Distance read from the "distance" extra. In setUpData, 0 shows "不祥"; any other value is
	 * printed with two decimals, so 1.234 becomes "1.23km".
	 */
	private double mdistance;
	private int type = 1;
	/**
	 * Filled in place by each detail response and read by setUpData, showMap, the collect and
	 * abandon requests and both appointment paths. A field the response leaves out keeps its
	 * earlier value.
	 */
	private Shop shop = new Shop();// 门店信息
	private List<String> mList;
	private StoreGridAdapter mAdapter;

	private CustomProgressDialog dialog;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollview;
	private String label;
	/**
	 * Value of the "code" extra. When it is 1, the appointment button hands the shop back to the
	 * caller instead of opening the service picker.
	 */
	private int code;

	private AppointmentPopView mPopwindow;// 选择服务方式按钮

	private List<View> hdViewList = new ArrayList<View>();
	private TextView mActivityViewTitle, mActivityViewMessage;
	private List<Move> moveList;
	private int loading_state = 1001;
	/**
	 * Set only while setUpData checks the box from code, so the change listener returns early and
	 * sends no collect request.
	 */
	private boolean showingCollected;
	/**
	 * Current banner page. It starts at 300 to match setCurrentItem(300). mRunnable increments it
	 * and onPageSelected overwrites it.
	 */
	private int moveIndex = 300;
	private static final String TAG = "StoreDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialised before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(this);
		setContentView(R.layout.activity_store_detail);

		// Views are bound before the dialog and the requests because getData's callback uses the
		// refresh view, the map and the text views.
		initInfo();
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		mInflater = getLayoutInflater();
		// setData must run before getData because it fills userId and shopId from the intent;
		// otherwise both would still be 0.
		setData();
		getData(userId, shopId);
		commentListData();
		// This request shows the same dialog as getData. The two run side by side, and each
		// cancels the dialog only in its own success path.
		getMoveData();
	}

	private void setData() {
		code = getIntent().getIntExtra("code", 0);
		mdistance = getIntent().getDoubleExtra("distance", 0);
		shopId = getIntent().getLongExtra("shopId", 0);
		// When no one is logged in, userId 0 is what the detail request carries.
		if (SharePreferenceUtils.getInstance(this).getLogin()) {
			userId = SharePreferenceUtils.getInstance(this).getUserId();
		} else {
			userId = 0;
		}
	}

	private void initInfo() {
		mTitle = (TextView) findViewById(R.id.store_detail_title);
		mBack = (ImageButton) findViewById(R.id.store_detail_back);
		mGridview = (MyGridView) findViewById(R.id.store_detail_gridview);
		mAppointment = (TextView) findViewById(R.id.store_detail_appointment);
		mProjects = (TextView) findViewById(R.id.store_detail_projects);
		mActivityLayout = (LinearLayout) findViewById(R.id.store_detail_activit_layout);
		mActivityViewPager = (ViewPager) findViewById(R.id.store_detail_activity_viewpager);
		mStoreName = (TextView) findViewById(R.id.store_detail_name);
		mStoreVip = (TextView) findViewById(R.id.store_detail_vip);
		mOrderQuantity = (TextView) findViewById(R.id.store_detail_order_quantity);
		mGoodFrequency = (TextView) findViewById(R.id.store_detail_good_frequency);
		mTime = (TextView) findViewById(R.id.store_detail_time);
		mAddress = (TextView) findViewById(R.id.store_detail_address);
		mTelphone = (TextView) findViewById(R.id.store_detail_telphone);
		mDistance = (TextView) findViewById(R.id.store_detail_distance);
		mCollection = (CheckBox) findViewById(R.id.store_detail_collection);
		mShare = (Button) findViewById(R.id.store_detail_share);
		mComplanints = (Button) findViewById(R.id.store_detail_complanints);
		mActivityName = (TextView) findViewById(R.id.store_detail_activity_name);
		mActivityTime = (TextView) findViewById(R.id.store_detail_activity_time);
		mapView = (MapView) findViewById(R.id.store_detail_map);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// The location layer must be enabled for the setMyLocationData call in showMap to draw
		// anything.
		mBaiduMap.setMyLocationEnabled(true);
		mActivityLayout.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mComplanints.setOnClickListener(this);
		mAppointment.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mTelphone.setOnClickListener(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.store_detail_scrollview);
		// Mode.BOTH allows both pull-down and pull-up, and both branches below reload the same
		// detail rather than fetching another page.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		// The content cannot be scrolled while a refresh is running.
		mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mScrollview = mPullRefreshScrollView.getRefreshableView();
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A shown header means a pull-down. The two branches differ only in the
						// pull and release labels.
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;
							// Stamps the current clock as an abbreviated date and time, and shows
							// it as the last-loaded label.
							label = DateUtils.formatDateTime(
									StoreDetailActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefreshScrollView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshScrollView.getLoadingLayoutProxy()
									.setPullLabel("下拉刷新");
							mPullRefreshScrollView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始刷新");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							getData(userId, shopId);
						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(
									StoreDetailActivity.this,
									System.currentTimeMillis(),
									DateUtils.FORMAT_SHOW_TIME
											| DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
							mPullRefreshScrollView.getLoadingLayoutProxy()
									.setRefreshingLabel("正在加载");
							mPullRefreshScrollView.getLoadingLayoutProxy()
									.setPullLabel("上拉加载更多");
							mPullRefreshScrollView.getLoadingLayoutProxy()
									.setReleaseLabel("释放开始加载");
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							getData(userId, shopId);
						}
					}
				});

		mCollection
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// This listener also fires when setChecked is called from code; setUpData's
						// call only shows the shop's state.
						if (showingCollected) {
							return;
						}
						// Checking the box sends a collect request and unchecking it sends an
						// abandon request, but only when logged in. Otherwise goLogin runs, which
						// also finishes this screen.
						if (isChecked) {
							if (SharePreferenceUtils.getInstance(
									StoreDetailActivity.this).getLogin()) {
								collection();
							} else {
								goLogin();
							}
						} else {
							if (SharePreferenceUtils.getInstance(
									StoreDetailActivity.this).getLogin()) {
								abandon();
							} else {
								goLogin();
							}
						}
					}
				});

	}

	/**
	 * 显示标注
	 */
	private void showMap(double latitude, double longitude) {
		// The marker, the location dot and the camera centre all use the shop's coordinates from
		// the detail response.
		LatLng point = new LatLng(latitude, longitude);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_address);
		MyLocationData locData = new MyLocationData.Builder()
				// 方向信息，顺时针0-360
				.direction(100).latitude(latitude).longitude(longitude).build();
		// The location layer is placed at the shop's point with a fixed direction of 100, not at
		// the device's position.
		mBaiduMap.setMyLocationData(locData);
		OverlayOptions option = new MarkerOptions().position(point).zIndex(1)
				.icon(bitmap).draggable(true);
		// Zoom 19 centres the camera closely on the shop point.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(19)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
	}

	private void setUpData() {
		// Each load scrolls back to the top so the refreshed header is visible.
		mScrollview.smoothScrollTo(0, 0);

		mTitle.setText(shop.getShopName());
		mStoreName.setText(shop.getDescription());
		mStoreVip.setText(shop.getStar() + "");
		mCollection.setText(shop.getCollectNumber() + "");
		mOrderQuantity.setText("本月接单量:" + shop.getOrderNumber());
		if (shop.getStatistic() != null) {
			mGoodFrequency.setText("好评率：100%");
		} else {
			mGoodFrequency.setText("好评率：100%");
		}
		// This line sets the text that is finally shown. It uses the "praises" string, which
		// defaults to "100", so a value of 97 reads "好评率：97%".
		mGoodFrequency.setText("好评率：" + shop.getPraised() + "%");

		// Joins project names with "|", so [A, B, C] gives "A|B|C". The label is changed only when
		// a project list exists; an empty list gives just the prefix.
		StringBuffer sb = new StringBuffer();
		if (shop.getProjectList() != null) {
			for (int i = 0; i < shop.getProjectList().size(); i++) {
				sb.append(shop.getProjectList().get(i).getProjectName());
				if (i != shop.getProjectList().size() - 1) {
					sb.append("|");
				}
			}
			mProjects.setText("服务项目：" + sb);
		}

		// Opening and closing times are joined with "-" exactly as the server sent them.
		mTime.setText(shop.getStartTime() + "-" + shop.getCloseTime());

		mAddress.setText(shop.getAddress());

		mTelphone.setText(shop.getShopPhone());
		if (mdistance != 0) {
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			String distance = df.format(mdistance);// 返回的是String类型
			mDistance.setText(String.valueOf(distance) + "km");
		} else {
			mDistance.setText("不祥");
		}

		// The grid gets a new adapter only when the list has entries. The parser replaces that
		// list only for a non-empty "shopImageList", so an image-less reply keeps the earlier
		// images.
		if (shop.getLargeShopImageList().size() != 0) {
			mGridview.setAdapter(new StoreGridAdapter(this, shop.getLargeShopImageList()));
		}
		// The box is only ever checked here. When the shop is not collected, its current state is
		// left as it is.
		if (shop.isCollected()) {
			showingCollected = true;
			mCollection.setChecked(true);
			showingCollected = false;
		}

	}

	/**
	 * 门店详情
	 */
	private void getData(long userId, long shopId) {
		// The dialog and the refresh indicator are closed only on the success path after parsing.
		// The failure callbacks leave both untouched.
		dialog.show();
		// The stored starting coordinates are sent along with the user and shop ids.
		double longitude = SharePreferenceUtils.getInstance(this)
				.getInitLongitude();// 经度
		double latitude = SharePreferenceUtils.getInstance(this)
				.getInitLatitude();// 纬度

		RequestMethondUtils.shopDetails(userId, shopId, longitude, latitude,
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("===门店详情===" + response.toString());
						try {
							// If "data" is missing, the next line throws on null. The outer catch
							// only prints it, so nothing is drawn and the dialog stays up.
							JSONObject data = response.optJSONObject("data");
							shop.setUserId(data.optLong("userId", 0));// 用户Id
							shop.setNativeName(data.optString("nativeName", ""));// 昵称
							shop.setPicture(data.optString("picture", ""));// 图片
							// The title image takes the same "picture" value as the picture.
							shop.setTitleImage(data.optString("picture", ""));// 图片
							shop.setCollected(data.optBoolean("collected",
									false));// 是否收藏
							shop.setLongitude(data.optDouble("longitude", 0));
							shop.setLatitude(data.optDouble("latitude", 0));
							shop.setDistance(data.optDouble("distance", 0));// 距离
							// Order count is kept as a string with a default of "0". setUpData
							// prints it after "本月接单量:".
							shop.setOrderNumber(data.optString("orderQty", "0"));// 订单量

							JSONArray projectsObj = data
									.optJSONArray("projects");// 项目
							// The project list is replaced only when "projects" is present. An
							// entry whose get fails with a JSONException is skipped after printing
							// the trace.
							if (projectsObj != null) {
								List<Project> list = new ArrayList<Project>();
								for (int j = 0; j < projectsObj.length(); j++) {
									JSONObject projectObj;
									try {
										projectObj = (JSONObject) projectsObj
												.get(j);
										Project project = new Project();
										project.setProjectId(projectObj.optInt(
												"projectId", 0));// ID
										project.setProjectName(projectObj
												.optString("projectName", ""));// 项目名字
										list.add(project);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								shop.setProjectList(list);
							}

							// Without a "shop" object, name, phone, hours, address and the other
							// shop fields keep their earlier values.
							JSONObject shopObj = data.optJSONObject("shop");
							if (shopObj != null) {
								shop.setShopId(shopObj.optLong("shopId", 0));// 门店Id
								shop.setShopName(shopObj
										.optString("shopName", ""));// 门店昵称
								shop.setShopPhone(shopObj.optString("shopPhone",
										""));// 门店电话
								shop.setShopType(shopObj.optString("shopType",
										""));// 门店类别
								shop.setStartTime(shopObj.optString("startTime",
										""));// 开业时间
								shop.setCloseTime(shopObj.optString(
										"closeTime", ""));// 闭店时间
								shop.setManagerName(shopObj.optString(
										"managerName", ""));// 店长姓名
								shop.setManagePhone(shopObj.optString(
										"managerPhone", ""));// 店长电话
								shop.setAddress(shopObj.optString("address", ""));// 门店地址
								shop.setShopImages(shopObj.optString(
										"shopImages", ""));// 图片
								shop.setDescription(shopObj.optString(
										"description", ""));// 描述
								// The star level shown in mStoreVip comes from the "score" field.
								shop.setStar(shopObj.optInt("score", 0));// star
								shop.setPraised(shopObj.optString("praises",
										"100"));// 好评率
								JSONArray largeShopImageList = shopObj
										.optJSONArray("shopImageList");// 门店大图
								List<String> listData = new ArrayList<String>();
								if (largeShopImageList != null
										&& largeShopImageList.length() != 0) {
									for (int k = 0; k < largeShopImageList
											.length(); k++) {
										listData.add(largeShopImageList.get(k)
												.toString());
									}
									shop.setLargeShopImageList(listData);
								}
							}

							// The collect count is read from counterMap under the key "收藏", field
							// "quantity". That number is what setUpData writes onto the checkbox.
							JSONObject counterMap = data
									.optJSONObject("counterMap");
							if (counterMap != null) {
								JSONObject collect = counterMap
										.optJSONObject("收藏");
								if (collect != null) {
									shop.setCollectNumber(collect.optLong(
											"quantity", 0));// 收藏量
								}
							}

							JSONObject statisticObj = data
									.optJSONObject("statistics");
							// A statistic object is always attached. When "statistics" is missing,
							// comments, orders and favorites are set to 0.
							if (statisticObj != null) {
								Statistic statistic = new Statistic();
								statistic.setComments(statisticObj.optLong(
										"comments", 0));
								statistic.setOrders(statisticObj.optLong(
										"orders", 0));
								statistic.setFavorites(statisticObj.optLong(
										"favorites", 0));
								statistic.setPraiseRate(statisticObj.optInt(
										"praiseRate", 0));
								shop.setStatistic(statistic);
							} else {
								Statistic statistic = new Statistic();
								statistic.setComments(0);
								statistic.setOrders(0);
								statistic.setFavorites(0);
								shop.setStatistic(statistic);
							}

							// Indicators close first, then views are filled, then the map is
							// drawn. If setUpData throws, the map is skipped.
							mPullRefreshScrollView.onRefreshComplete();
							dialog.cancel();
							setUpData();
							showMap(shop.getLatitude(), shop.getLongitude());// 显示地图
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// The dialog shows the number currently in mTelphone, and Submit dials that text.
		case R.id.store_detail_telphone: {// 拨打电话
			final TelphoneDialog phoneDialog = new TelphoneDialog(this,
					R.style.CustomDialogStyle1);
			phoneDialog.showDialog();
			phoneDialog.phone.setText("电话号码：" + mTelphone.getText().toString());
			phoneDialog.mCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					phoneDialog.cancel();
				}
			});
			phoneDialog.mSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					phoneDialog.cancel();
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// requires the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + mTelphone.getText().toString()));
					startActivity(callIntent);
				}
			});
			break;
		}
		case R.id.store_detail_share:
			// Sharing uses fixed promotional text and the app name, and only for logged-in users;
			// anyone else is sent to login.
			if (SharePreferenceUtils.getInstance(StoreDetailActivity.this)
					.getLogin()) {
				/**
				 * 分享推广
				 */
				ShareUtils.showShare(context, getString(R.string.appname),
						"http://www.beauty-share.example/app/download.html",
						"喔 你的甜蜜 打动了我的心\n让我们一起甜蜜甜蜜\n绽放骄傲的美丽\nhttp://www.beauty-share.example/app/download.html",
						WelcomeActivity.TEST_IMAGE,
						"http://www.beauty-share.example/app/download.html",
						"喔 你的甜蜜 打动了我的心\n让我们一起甜蜜甜蜜\n绽放骄傲的美丽\nhttp://www.beauty-share.example/app/download.html",
						getString(R.string.appname),
						"http://www.beauty-share.example/app/download.html");
			} else {
				goLogin();
			}
			break;
		case R.id.store_detail_complanints:
			// Complaints only show a toast.
			Toast.makeText(this, "美女，不要着急哦！即将开放！", Toast.LENGTH_LONG).show();
			break;
		case R.id.store_detail_activit_layout:
			intent.setClass(StoreDetailActivity.this, ActivityListActivity.class);
			startActivity(intent);
			break;
		case R.id.store_detail_appointment:// 预约
			if (SharePreferenceUtils.getInstance(StoreDetailActivity.this)
					.getLogin()) {
				// With code 1, the shop is returned with stype 0 and this screen closes. Otherwise
				// the service-type pop-up opens at the bottom of the screen and reports to
				// itemsOnClick.
				if (code == 1) {
					intent.putExtra("shops", shop);
					intent.putExtra("stype", 0);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					mPopwindow = new AppointmentPopView(this, itemsOnClick);
					mPopwindow.showAtLocation(
							(View) this.findViewById(R.id.store_detail_scrollview),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				goLogin();
			}
			break;
		case R.id.store_detail_back:// 返回
			backPage();
			break;
		default:
			break;
		}

		// The base class handler runs after every case, including those that already called
		// finish.
		super.onClick(v);
	}

	/**
	 * Back sets the stype-1 result before the base class handles the key, so the caller receives
	 * it.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backPage();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * stype 1 marks a plain return, as distinct from stype 0, which is sent with the chosen shop
	 * from the appointment button.
	 */
	private void backPage() {
		Intent intent = new Intent();
		intent.putExtra("stype", 1);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 跳转到登录界面
	 */
	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(StoreDetailActivity.this, LRActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 收藏门店
	 */
	private void collection() {
		// Sends the current user's id and the shop's userId field. On success, the checkbox text
		// is read as a number and raised by one, so "12" becomes "13".
		RequestMethondUtils.collectShop(
				SharePreferenceUtils.getInstance(this).getUserId(),
				shop.getUserId(), new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("收藏门店" + response.toString());
						int number = Integer.valueOf(mCollection.getText()
								.toString());
						++number;
						mCollection.setText(String.valueOf(number));
						Toast.makeText(StoreDetailActivity.this, "收藏门店",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
					}
				});
	}

	/**
	 * 取消门店
	 */
	private void abandon() {
		// Same request shape as collection(). On success the number is lowered by one but held at
		// zero, so "0" stays "0".
		RequestMethondUtils.abandonShop(
				SharePreferenceUtils.getInstance(this).getUserId(),
				shop.getUserId(), new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("取消门店" + response.toString());
						int number = Integer.valueOf(mCollection.getText()
								.toString());
						--number;
						if (number < 0) {
							number = 0;
						}
						mCollection.setText(String.valueOf(number));
						Toast.makeText(StoreDetailActivity.this, "取消收藏",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
					}
				});
	}

	/**
	 * 评论接口
	 */
	private void commentListData() {
		// Requests page 1 with 10 comments, using the shop id held at the time of the call. The
		// response is only printed.
		RequestMethondUtils.commentShopList(shop.getShopId(), 1, 10,
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("======" + response.toString());
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
					}
				});
	}

	protected void onDestroy() {
		super.onDestroy();
		// The MapView has to be told about destroy, resume and pause, which these overrides
		// forward.
		mapView.onDestroy();
		// The activity banner stops stepping with the screen.
		mActivityViewPager.removeCallbacks(mRunnable);
		// A null token removes every pending mRunnable post and every page-change message on this
		// handler.
		mHandler.removeCallbacksAndMessages(null);
	};

	protected void onResume() {
		super.onResume();
		mapView.onResume();
	};

	protected void onPause() {
		super.onPause();
		mapView.onPause();
	};

	/**
	 * 活动推广ViewPager
	 */
	private void getMoveData() {
		dialog.show();
		RequestMethondUtils.activityUnexpriedList(
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						// If "data" is missing, the loop throws on null and the catch prints it,
						// leaving the dialog shown.
						JSONArray data = response.optJSONArray("data");
						try {
							moveList = new ArrayList<Move>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = (JSONObject) data.get(i);
								Move move = new Move();
								move.setActivityId(jsonObject.optLong(
										"activityId", 0));
								move.setActivityName(jsonObject.optString(
										"activityName", ""));
								move.setAdvertImage(jsonObject.optString(
										"advertImages", ""));
								move.setLaunchaData(jsonObject.optString(
										"launchDate", ""));
								move.setFinishData(jsonObject.optString(
										"finishDate", ""));
								move.setDescription(jsonObject.optString(
										"description", ""));
								// The deadline is read from a key named as an empty string,
								// falling back to 0.
								move.setDeadlineDate(jsonObject.optInt("", 0));
								move.setTitleImage(jsonObject.optString(
										"titleImage", ""));
								move.setReleaseQly(jsonObject.optInt(
										"releaseQty", 0));
								move.setReleaseAmt(jsonObject.optInt(
										"releaseAmt", 0));
								move.setState(jsonObject
										.optString("state", ""));
								move.setLaunchDateText(jsonObject.optString(
										"launchDateText", ""));
								move.setFinishDateText(jsonObject.optString(
										"finishDateText", ""));
								// Every entry is parsed, but only the first three are kept.
								if (i < 3) {// 最多显示3个对象
									moveList.add(move);
								}
							}

							// A list of exactly two is repeated to six, so [A, B] becomes [A, B,
							// A, B, A, B]. Lists of one or three stay as they are.
							if (moveList.size() == 2) {
								Move temp1 = moveList.get(0);
								Move temp2 = moveList.get(1);
								moveList.add(temp1);
								moveList.add(temp2);
								moveList.add(temp1);
								moveList.add(temp2);
							}

							setActivityViewData();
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
					}
				});
	}

	/**
	 * 活动推广UI
	 */
	private void setActivityViewData() {
		// 循环绑定添加到ViewPager中的view
		for (int i = 0; i < moveList.size(); i++) {
			View view = mInflater.inflate(R.layout.activity_viewpager_view,
					null);
			mActivityViewTitle = (TextView) view
					.findViewById(R.id.activity_viewpager_view_title);
			mActivityViewMessage = (TextView) view
					.findViewById(R.id.activity_viewpager_view_message);
			mActivityViewTitle.setText(moveList.get(i).getActivityName());
			mActivityViewMessage.setText(moveList.get(i).getLaunchaData()
					+ "至" + moveList.get(i).getFinishData());
			hdViewList.add(view);
		}

		mActivityViewPager
				.setAdapter(new BannerViewAdapter(this, hdViewList));
		mActivityViewPager.setOnPageChangeListener(new MyListener());

		// Starts on page 300 so the pager and moveIndex agree before the first automatic step.
		mActivityViewPager.setCurrentItem(300);
		// The first step is posted on the pager after 2000 ms. Later steps come every 3000 ms
		// through mHandler.
		mActivityViewPager.postDelayed(mRunnable, 2000);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what carries the page index to select.
			mActivityViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		};
	};

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The next run is posted before the page advances, so the cycle keeps going until
			// onDestroy clears the handler's queue.
			mHandler.postDelayed(mRunnable, 3000);
			// From the start value, 300 becomes 301, and that is the page sent to the handler.
			moveIndex++;
			mHandler.sendEmptyMessage(moveIndex);
		}
	};

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Follows user swipes, so the next automatic step continues from the page the user
			// left.
			moveIndex = position;
			position = position % hdViewList.size();
		}
	}

	/**
	 * Every 6000 ms it wraps moveIndex within three, or within the list size, then sends a message
	 * with what 4, which the handler treats as page 4. It runs only if a Thread is started with
	 * it.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(6000);
					// An empty moveList makes the modulo throw ArithmeticException. The catch
					// prints it and the loop sleeps again.
					if (moveList.size() > 3) {
						moveIndex = (moveIndex + 1) % 3;
					} else {
						moveIndex = (moveIndex + 1) % moveList.size();
					}
					System.out.println("========" + moveIndex);
					Message msg = new Message();
					msg.what = 4;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A pager adapter over hdViewList that fills each page from moveList at the same position.
	 * Each page opens ActivityListActivity when tapped.
	 */
	private class TextViewAdapter extends PagerAdapter {

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void destroyItem(View container, int position, Object o) {
			((ViewPager) container).removeView(hdViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(hdViewList.get(position));
			View view = hdViewList.get(position);
			mActivityViewTitle = (TextView) view
					.findViewById(R.id.activity_viewpager_view_title);
			mActivityViewMessage = (TextView) view
					.findViewById(R.id.activity_viewpager_view_message);
			mActivityViewTitle.setText(moveList.get(position).getActivityName());
			mActivityViewMessage.setText(moveList.get(position).getLaunchaData()
					+ "至" + moveList.get(position).getFinishData());
			view.setOnClickListener(new View.OnClickListener() {// 点击跳转到活动列表

						public void onClick(View clicked) {
							Intent intent = new Intent();
							intent.setClass(StoreDetailActivity.this,
									ActivityListActivity.class);
							startActivity(intent);
						}

					});
			return hdViewList.get(position);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			// Caps the page count at three, so six entries still give 3 pages.
			return moveList.size() <= 3 ? moveList.size() : 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public void restoreState(Parcelable savedState, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Pop点击事件
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// In-store service opens AppointmentActivity with the shop and the extras bean, type and
		// store all set to 1. Door service only shows a toast and swaps in the pressed icon.
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.pop_appointment_stop:// 到店服务
				mPopwindow.dismiss();
				intent.setClass(StoreDetailActivity.this,
						AppointmentActivity.class);
				intent.putExtra("shops", shop);// 门店对象
				intent.putExtra("bean", 1);
				intent.putExtra("type", 1);// 服务类型
				intent.putExtra("store", 1);
				startActivity(intent);
				break;
			case R.id.pop_appointment_door:// 上门服务
				Toast.makeText(StoreDetailActivity.this, "即将开放，敬请期待，试试到店吧！",
						Toast.LENGTH_SHORT).show();
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_bt_door_pressed);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mPopwindow.mDoor.setCompoundDrawables(null, drawable, null,
						null);
				break;
			default:
				break;
			}
		}
	};

}
