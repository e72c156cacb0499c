/*
 * Builds the home screen and fills it from several asynchronous requests that start in onCreate:
 * the project list becomes a horizontal strip of radio tabs, and the current city fills the left
 * label. The theme list feeds an auto-advancing banner, the unexpired-activity list feeds a second
 * auto-advancing pager, and recommended works fill the hot and new grids. projectId and
 * projectName are shared state: tab selection writes them, and getData, pull-to-refresh, the click
 * routes and the appointment popup read them. Each banner advances through a Runnable that reposts
 * itself and sends the next page index to its own Handler, starting from page 300. Clicks open
 * other activities, and onActivityResult refreshes the avatar, the products or the city when a
 * RESULT_OK comes back.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.BannerViewAdapter;
import com.alralio.nfuoh.adapter.MainGridAdapter;
import com.alralio.nfuoh.adapter.ThemeBannerAdapter;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.entity.City;
import com.alralio.nfuoh.entity.Move;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Statistic;
import com.alralio.nfuoh.entity.Theme;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.AppointmentPopView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshScrollView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美甲首页
 */

public class MainActivity extends BaseActivity {

	protected static final String TAG = "MainActivity";

	private TextView mLeftTextView, mMessage, mMore, mAppointment;// 左边城市，滚动消息，更多，店预约
	private ImageButton mLeft, mMenu, mPosit;// 左边图标，更多，定位
	private CircleImageView mRight;// 个人中心
	private MyGridView mHotGridView, mNewGridView;// 热门美甲，最新美甲
	private LinearLayout dotLayout, mGroupLayout;// 广告
	private LinearLayout rightLayout;// 右边
	private LinearLayout mActivityLayout;// 活动
	private TextView mMoveName, mMoveTime;// 活动名，时间
	private MainGridAdapter mAdapter;

	// data
	private List<Product> mList;
	/**
	 * Both lists are replaced by a new ArrayList on every successful getData, before parsing
	 * starts.
	 */
	private List<Product> hotProductList, newProductList;// 最热、最新数据
	/**
	 * Holds at most three activities from the server, padded to four when exactly two arrive.
	 */
	private List<Move> moveList;

	/**
	 * onActivityResult reacts to PERSONAL_ACTICIRY_CODE, PRODUCT_DETAIL_CODE and CITY_SELECTED,
	 * and only when the result is RESULT_OK.
	 */
	private static final int PERSONAL_ACTICIRY_CODE = 1;// 个人中心回退码
	private static final int PRODUCR_REQUEST_CODE = 2;
	private static final int PRODUCT_DETAIL_CODE = 3;// 产品详情回退码
	private static final int PRODUCT_LOGIN_CODE = 4;// 登录回退码
	private static final int CITY_SELECTED = 5;// 城市回退码

	/**
	 * Replaced by the City returned from ActivityCitySelected.
	 */
	private City city;
	
	// 滚动
	private ScrollView mScrollview;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Formatted date and time of the latest pull refresh, shown in the refresh header.
	 */
	private String label;// 最后加载时间
	private int loading_state = 1001;

	private TextView mTitle;
	private CustomProgressDialog dialog;
	private LayoutInflater mInflater;
	private AppointmentPopView mPopwindow;
	private ScheduledExecutorService scheduledExecutorService;
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	/**
	 * Filled by getCity and by the city-selection result, then passed to StoreListActivity as
	 * "cityName".
	 */
	private String cityName;

	private ViewPager mThemeBannerViewPager;// 主题banner
	/**
	 * themeViewList and themeDotList grow together, one entry per theme, so index i in one matches
	 * index i in the other.
	 */
	private List<View> themeViewList = new ArrayList<View>();// ViewPager数组集合

	private List<View> themeDotList = new ArrayList<View>();
	private LinearLayout mThemeDotLayout;

	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;// 头部横向滚动条

	/**
	 * Rewritten on each tab selection. Radio button ids are set to project ids, so the checked id
	 * is the project id.
	 */
	private int projectId = 1;// 项目id
	private String projectName = "美甲";// 项目名称

	private List<Theme> themeList;
	private List<View> dotViewsList = new ArrayList<View>();

	/**
	 * Shared by themeRunnable and the theme pager's onPageSelected. A manual swipe therefore moves
	 * the point the timer continues from, e.g. swipe to 305 and the next tick goes to 306.
	 */
	private int currentItem = 300;// 已经播放到的位置
	/**
	 * One inflated page per entry of moveList, in the same order.
	 */
	private List<View> hdViewList = new ArrayList<View>();
	private ViewPager mActivityViewPager;// 热点广告ViewPager
	/**
	 * Handed to every MainGridAdapter and used by MyThread. msg.what selects the action: 2 returns
	 * a product to the caller, 3 opens its detail, 4 moves the activity pager to moveIndex.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			Intent intent = new Intent();
			switch (msg.what) {
			// setResult followed by finish hands the product back to whichever activity started
			// this one for a result.
			case 2:// 带着作品返回预约页
				intent.putExtra("product",
						msg.getData().getSerializable("product"));
				intent.setClass(MainActivity.this, AppointmentActivity.class);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 3:// 进入作品详情
				intent.putExtra("product",
						msg.getData().getSerializable("product"));
				// productId falls back to 0 when the message bundle lacks it.
				intent.putExtra("productId",
						msg.getData().getLong("productId", 0));
				intent.putExtra("code", 0);
				intent.setClass(MainActivity.this, ProductDetailActivity.class);
				startActivityForResult(intent, PRODUCT_DETAIL_CODE);
				break;
			case 4:
				mActivityViewPager.setCurrentItem(moveIndex);

				break;
			}
			super.handleMessage(msg);
		}
	};

	// 主题banner轮播
	private Handler themeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mThemeBannerViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};
	private Runnable themeRunnable = new Runnable() {

		@Override
		public void run() {
			// The runnable reposts itself before advancing, so it keeps firing every 3000 ms after
			// its first run, which is 2000 ms after the banner is built, until onDestroy.
			themeHandler.postDelayed(themeRunnable, 3000);
			// Example: the first run moves currentItem from 300 to 301 and sends message 301,
			// which the theme handler turns into setCurrentItem(301).
			currentItem = currentItem + 1;
			themeHandler.sendEmptyMessage(currentItem);
		}
	};

	// 预约弹窗的点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.pop_appointment_door:// 上门预约
				Toast.makeText(MainActivity.this, "即将开放，敬请期待，试试到店吧！",
						Toast.LENGTH_SHORT).show();
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first.
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_bt_door_pressed);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mPopwindow.mDoor.setCompoundDrawables(null, drawable, null, null);
				break;
			case R.id.pop_appointment_stop:// 门店预约
				mPopwindow.dismiss();
				intent.setClass(MainActivity.this, AppointmentActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("projectName", projectName);
				// Both "bean" and "type" are sent as 1 for a store appointment.
				intent.putExtra("bean", 1);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The dialog must exist before getMoveData and getData run, because both call
		// dialog.show() at once.
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		// setThemeBannerView and setActivityViewData use mInflater from inside request callbacks.
		mInflater = LayoutInflater.from(this);

		initInfo();
		// The four requests run independently, and each callback fills only its own part of the
		// screen, so they may complete in any order.
		getCity();
		getBanner();// 获取主题列表
		getMoveData();// 获取定点活动数据
		getData(projectId);// 获取热门以及最新数据
		// Only attaches the tab listener. The tab strip's check(1) runs later in the project-list
		// callback; if the listener is attached by then, that selection also calls getData a
		// second time.
		checkListener();

		// Gives the city text the same route as the left city icon in onClick.
		mLeftTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, ActivityCitySelected.class);
				startActivityForResult(intent, CITY_SELECTED);
				overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_left);

			}
		});

	}

	/**
	 * Binds the views, requests the project tabs, registers click listeners, loads the avatar for
	 * a logged-in user and configures pull-to-refresh.
	 */
	private void initInfo() {
		mLeftTextView = (TextView) this.findViewById(R.id.main_textview_left);
		mLeft = (ImageButton) this.findViewById(R.id.main_menu_left);// 左边的城市图标

		mRight = (CircleImageView) this.findViewById(R.id.main_menu_right);// 个人中心

		mAppointment = (TextView) this.findViewById(R.id.main_text_appointment);// 预约

		mRadioGroup = (RadioGroup) this.findViewById(R.id.main_radio_group);
		mHorizontalScrollView = (HorizontalScrollView) this
				.findViewById(R.id.horizonScrollView);

		// Each returned project becomes one RadioButton added to mRadioGroup in server order.
		RequestMethondUtils.projectList(0, new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				JSONArray data = response.optJSONArray("data");
				List<String> projectNameList = new ArrayList<String>();
				if (data != null && data.length() > 0) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject object = data.optJSONObject(i);
						String projectName = object.optString("projectName");
						int projectId = object.optInt("projectId");
						projectNameList.add(projectName);
						RadioButton radioButton = null;
						// The first tab uses the left-edge layout, the last uses the right-edge
						// one and all others the centre one. With two projects, i=1 is not below
						// length-1=1, so the second tab takes the right layout.
						if (i == 0) {
							View view = getLayoutInflater()
									.inflate(
											R.layout.layout_table_group_radiobutton,
											null);
							radioButton = (RadioButton) view
									.findViewById(R.id.main_radio_nail);
						} else if (i > 0 && i < data.length() - 1) {
							View view = getLayoutInflater()
									.inflate(
											R.layout.layout_table_group_center_radiobutton,
											null);
							radioButton = (RadioButton) view
									.findViewById(R.id.center_radio_nail);
						} else {
							View view = getLayoutInflater()
									.inflate(
											R.layout.layout_table_group_right_radiobutton,
											null);
							radioButton = (RadioButton) view
									.findViewById(R.id.right_radio_nail);
						}

						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(
								metric);
						// The tab height is 1/15 of the screen height. With more than four
						// projects each tab gets width/4.5, otherwise width/4.25, e.g. 240 or 254
						// px on a 1080 px screen.
						int height = metric.heightPixels / 15;
						int width;
						if (data.length() > 4) {
							width = (int) (metric.widthPixels / 4.5);
						} else {
							width = (int) (metric.widthPixels / 4.25);
						}

						radioButton.setWidth(width);
						radioButton.setHeight(height);

						radioButton.setText(projectName + "");
						// Using the project id as the view id lets checkListener find the tab with
						// findViewById(checkedId) and read the id back.
						radioButton.setId(projectId);
						mRadioGroup.addView(radioButton);
					}

				}
				// Runs even when data is empty; it selects whichever tab has projectId 1.
				mRadioGroup.check(1);
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onFailure(JSONObject response) {
			}

		});

		mMoveName = (TextView) this.findViewById(R.id.main_activity_move_name);// 活动名
		mMoveTime = (TextView) this.findViewById(R.id.main_activity_move_time);// 时间
		mGroupLayout = (LinearLayout) this.findViewById(R.id.buy);// 拼团

		mMessage = (TextView) this.findViewById(R.id.slide_show_text);// 滚动消息
		mActivityLayout = (LinearLayout) this
				.findViewById(R.id.main_activity_layout);// 活动布局
		mHotGridView = (MyGridView) this.findViewById(R.id.main_hot_gridview);// 热门推荐
		mNewGridView = (MyGridView) this.findViewById(R.id.main_new_gridview);// 新款推荐
		mMenu = (ImageButton) this.findViewById(R.id.main_menu_more);// 更多
		mMore = (TextView) this.findViewById(R.id.main_button_more);// 更多
		dotLayout = (LinearLayout) this.findViewById(R.id.slide_show_layout);// 滚动图底部圆点
		rightLayout = (LinearLayout) this
				.findViewById(R.id.main_menu_right_layout);// 个人中心布局

		mActivityViewPager = (ViewPager) this
				.findViewById(R.id.main_activity_viewpager);// 活动广告

		mThemeBannerViewPager = (ViewPager) this
				.findViewById(R.id.main_banner_viewpager);
		mThemeDotLayout = (LinearLayout) this
				.findViewById(R.id.main_banner_dot_layout);

		// 设置事件
		mMore.setOnClickListener(this);
		mMenu.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		mAppointment.setOnClickListener(this);
		mActivityLayout.setOnClickListener(this);

		// The avatar is loaded only when the stored login flag is set. Otherwise mRight keeps its
		// layout image.
		if (SharePreferenceUtils.getInstance(this).getLogin()) {//判断用户是否登录过，已登录则更新头像
			setData();
		}
		
		// 下拉刷新
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.main_scrollview);
		// Only pulling down triggers a refresh. Both onRefresh branches differ only in their
		// labels, and each reloads the current projectId.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// Scrolling is disabled while a refresh is running.
		mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		// The inner ScrollView is kept so checkListener can scroll the content back to the top.
		mScrollview = mPullRefreshScrollView.getRefreshableView();
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						if (refreshView.isHeaderShown()) {
							loading_state = 1000;
							// FORMAT_ABBREV_ALL with date and time gives a short label such as an
							// abbreviated month, the day and the clock time.
							label = DateUtils.formatDateTime(MainActivity.this,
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
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel("最后加载时间:" + label);
							if (NetWork.isNetworkConnected(MainActivity.this)) {
								getData(projectId);
							} else {
								// With no network no request is made and no callback would close
								// the header, so it is closed here.
								mPullRefreshScrollView.onRefreshComplete();
							}
						} else {
							loading_state = 1000;
							label = DateUtils.formatDateTime(MainActivity.this,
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
							refreshView
							.getLoadingLayoutProxy()
							.setLastUpdatedLabel("最后加载时间:" + label);
							if (NetWork.isNetworkConnected(MainActivity.this)) {
								getData(projectId);
							} else {
								mPullRefreshScrollView.onRefreshComplete();
							}
						}

					}
		});
	}

	
	/**
	 * 更新头像
	 */
	private void setData() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_noo)
				.showImageForEmptyUri(R.drawable.head_noo)
				.showImageOnFail(R.drawable.head_noo).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The stored head path is appended to the fixed site host to form the full avatar URL.
		ImageLoader.getInstance().displayImage(
				"http://www.nailshop.example"
						+ SharePreferenceUtils.getInstance(this).getHeadUrl(),
				mRight);
	}

	private void setupView() {

	}

	

	/**
	 * Parses the theme list, keeps the first six themes and builds the theme banner from them. A
	 * missing "data" array makes data.length() throw, and the catch swallows it, so no banner is
	 * built.
	 */
	private void getBanner() {
		RequestMethondUtils.ThemeList(new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray data = response.optJSONArray("data");
					themeList = new ArrayList<Theme>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = (JSONObject) data.get(i);
						Theme theme = new Theme();
						theme.setThemeId(jsonObject.optLong("themeId", 0));
						theme.setThemeName(jsonObject.optString("themeName", ""));
						theme.setThemeDescription(jsonObject.optString(
								"description", ""));
						theme.setThemeTitleImage(jsonObject.optString(
								"titleImage", ""));
						theme.setThemeImages(jsonObject.optString(
								"carouselImages", ""));
						// Every entry is parsed, but only indices 0 to 5 are kept.
						if (i < 6) {
							themeList.add(theme);
						}
					}
					setThemeBannerView();// 只显示前6个主题
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {

			}

			@Override
			public void onFailure(JSONObject response) {

			}
		});

	}

	/**
	 * Inflates one page per theme, showing the title image (with a placeholder on empty or failed
	 * loads) and the name, and adds one dot per page. It then attaches the adapter and page
	 * listener and starts the timer.
	 */
	private void setThemeBannerView() {

		for (int i = 0; i < themeList.size(); i++) {

			View themeVIew = mInflater.inflate(R.layout.view_banner_theme,
					null);

			ImageView themeImage = (ImageView) themeVIew
					.findViewById(R.id.theme_banner_imageview);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.nail09)
					.showImageForEmptyUri(R.drawable.nail09)
					.showImageOnFail(R.drawable.nail09).cacheInMemory(true)
					.cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage(
					"http://www.nailshop.example" + themeList.get(i).getThemeTitleImage(),
					themeImage, options);

			TextView themeTitle = (TextView) themeVIew
					.findViewById(R.id.theme_banner_title);

			themeTitle.setText(themeList.get(i).getThemeName());

			// The page view carries its Theme as its tag.
			themeVIew.setTag(themeList.get(i));
			themeViewList.add(themeVIew);
			ImageView dotView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixels, not dp.
			params.leftMargin = 8;
			params.rightMargin = 8;
			params.bottomMargin = 30;
			mThemeDotLayout.addView(dotView, params);
			themeDotList.add(dotView);

		}

		// 设置Adapter
		mThemeBannerViewPager.setAdapter(new ThemeBannerAdapter(this,
				themeViewList));
		// The selected position is mapped to a real page with modulo, e.g. 300 % 6 = 0 lights the
		// first dot and 303 % 6 = 3 lights the fourth. Every other dot is reset to normal.
		mThemeBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the timer in step with manual swipes.
				currentItem = position;
				int newPositon = position % themeViewList.size();
				for (int i = 0; i < themeDotList.size(); i++) {
					if (i == newPositon) {
						themeDotList.get(newPositon).setBackgroundResource(
								R.drawable.icon_dot_pressed);
					} else {
						themeDotList.get(i).setBackgroundResource(
								R.drawable.icon_dot_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		// Page 300 matches currentItem's starting value, so the first tick advances to 301.
		mThemeBannerViewPager.setCurrentItem(300);
		// The first tick runs 2000 ms later from the pager's queue; later ticks come from
		// themeHandler.
		mThemeBannerViewPager.postDelayed(themeRunnable, 2000);// 开始轮播效果

	}

	/**
	 * 初始化顶部横滑
	 */
	private void checkListener() {
		// When a tab is checked, stores its project id and name, scrolls the tab strip and reloads
		// the product grids for that project.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						RadioButton selectRadioButton = (RadioButton) findViewById(checkedId);
						projectId = selectRadioButton.getId();
						projectName = selectRadioButton.getText().toString();
						selectRadioButton.setSelected(true);
						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay()
								.getMetrics(metric);
						// Project 1 scrolls both the tab strip and the page content back to their
						// start.
						if (projectId == 1) {
							mHorizontalScrollView.scrollTo(0, 0);
							mScrollview.smoothScrollTo(0, 0);
						}
						// Ids above 3 scroll the strip right by one tab width. Other ids scroll
						// left by a tab width plus the screen width, e.g. -(240 + 1080) = -1320
						// px, which the HorizontalScrollView clamps at its start.
						if (projectId > 3) {
							mHorizontalScrollView.scrollBy(
									selectRadioButton.getWidth(), 0);
						} else {
							mHorizontalScrollView.scrollBy(
									-selectRadioButton.getWidth()
											- metric.widthPixels, 0);
						}

						getData(projectId);
					}
				});

	}

	/**
	 * Requests six recommended works for the project and turns "hottestWorks" and "newestWorks"
	 * into Product lists, each shown in its own grid.
	 */
	private void getData(int projectId) {
		// The dialog and the refresh header are closed in onSuccess, when its parsing fails, and in
		// both onFailure callbacks.
		dialog.show();
		RequestMethondUtils.setProductRecommendWorks(projectId, 6,
				new RequestMethondUtils.CallBack() {
					public void onSuccess(JSONObject response) {
						System.out.println("======" + response.toString());
						JSONObject data = response.optJSONObject("data");
						try {
							hotProductList = new ArrayList<Product>();
							JSONArray hotArray = data
									.optJSONArray("hottestWorks");
							if (hotArray != null) {
								for (int i = 0; i < hotArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) hotArray
											.get(i);
									Product product = new Product();
									product.setProductId(jsonObject.optLong(
											"productId", 0));
									product.setProductName(jsonObject
											.optString("productName", ""));
									product.setImagUrl(jsonObject.optString(
											"exhibition", ""));
									product.setLowestPrice(jsonObject
											.optString("lowestPrice", ""));
									product.setHighestPrice(jsonObject
											.optString("highestPrice", ""));
									product.setTimeCost(jsonObject.optInt(
											"timeCost", 0));
									product.setKeepDays(jsonObject.optInt(
											"keepDays", 0));
									// isBargain and isHalf default to 1 when absent, while the
									// numeric fields above default to 0.
									product.setIsBargain(jsonObject.optInt(
											"isBargain", 1));
									product.setIsHalf(jsonObject.optInt(
											"isHalf", 1));
									System.out.println("===jfisuef======"
											+ product.getHighestPrice());
									// The collect count comes from counterMap, then the "收藏"
									// object, then "quantity". When either object is absent, the
									// Product keeps its own default.
									JSONObject counterMap = jsonObject
											.optJSONObject("counterMap");
									
									if (counterMap != null) {
										JSONObject colloct = counterMap
												.optJSONObject("收藏");
										if (colloct != null) {
											product.setCollectNumber(colloct
													.optLong("quantity", 0));
										}
									}
									
									JSONObject hotObj = jsonObject
											.optJSONObject("statistics");
									// A zeroed Statistic is attached when "statistics" is missing,
									// so every parsed product has a non-null Statistic.
									if (hotObj != null) {
										Statistic statistic = new Statistic();
										statistic.setFavorites((hotObj
												.optLong("favorites", 0)));
										statistic.setComments((hotObj
												.optLong("comments", 0)));
										statistic.setOrders((hotObj.optLong(
												"orders", 0)));
										product.setStatistic(statistic);
									} else {
										Statistic statistic = new Statistic();
										statistic.setFavorites((0));
										statistic.setComments((0));
										statistic.setOrders((0));
										product.setStatistic(statistic);
									}
									
									Log.i(TAG,"这里呢");
									
									hotProductList.add(product);
								}
								// Both branches build a fresh adapter and set it, so an empty
								// array still replaces the grid's old items. When "hottestWorks"
								// is absent altogether, the grid keeps its previous adapter.
								if (hotProductList.size() > 0) {
									mAdapter = new MainGridAdapter(
											MainActivity.this, hotProductList,
											handler,0);
									mHotGridView.setAdapter(mAdapter);
								}  else {
									mAdapter = new MainGridAdapter(
											MainActivity.this, hotProductList,
											handler,0);
									mAdapter.notifyDataSetChanged();
									mHotGridView.setAdapter(mAdapter);
								}
							}
							// 最新
							newProductList = new ArrayList<Product>();
							JSONArray newsArray = data
									.optJSONArray("newestWorks");
							if (newsArray != null) {
								for (int i = 0; i < newsArray.length(); i++) {
									JSONObject jsonObject2 = (JSONObject) newsArray
											.get(i);
									Product product = new Product();
									product.setProductId(jsonObject2.optLong(
											"productId", 0));
									product.setProductName(jsonObject2
											.optString("productName", ""));
									product.setImagUrl(jsonObject2.optString(
											"exhibition", ""));
									product.setLowestPrice(jsonObject2
											.optString("lowestPrice", ""));
									product.setHighestPrice(jsonObject2
											.optString("highestPrice", ""));
									product.setTimeCost(jsonObject2.optInt(
											"timeCost", 0));
									product.setKeepDays(jsonObject2.optInt(
											"keepDays", 0));
									product.setIsBargain(jsonObject2.optInt(
											"isBargain", 1));
									product.setIsHalf(jsonObject2.optInt(
											"isHalf", 1));
									JSONObject counterMap = jsonObject2.optJSONObject("counterMap");
									if (counterMap != null) {
										JSONObject colloct = counterMap.optJSONObject("收藏");
										if (colloct != null) {
											product.setCollectNumber(colloct
													.optLong("quantity", 0));
										}
									}
									Log.i(TAG,i+"收藏数为："+product.getCollectNumber());
									
									
									JSONObject newsObj = jsonObject2
											.optJSONObject("statistics");
									if (newsObj != null) {
										Statistic statistic = new Statistic();
										statistic.setFavorites((newsObj
												.optLong("favorites", 0)));
										statistic.setComments((newsObj
												.optLong("comments", 0)));
										statistic.setOrders((newsObj.optLong(
												"orders", 0)));
										product.setStatistic(statistic);
									} else {
										Statistic statistic = new Statistic();
										statistic.setFavorites((0));
										statistic.setComments((0));
										statistic.setOrders((0));
										product.setStatistic(statistic);
									}

									newProductList.add(product);
								}
								if (newProductList.size() > 0) {
									mAdapter = new MainGridAdapter(
											MainActivity.this, newProductList,
											handler,0);
									mNewGridView.setAdapter(mAdapter);
									
								} else {
									mAdapter = new MainGridAdapter(
											MainActivity.this, newProductList,
											handler,0);
									mAdapter.notifyDataSetChanged();
									mNewGridView.setAdapter(mAdapter);
								}
							}

							
							// Returns the page to the top after the grids are replaced.
							mPullRefreshScrollView.scrollTo(0, 0);
							mPullRefreshScrollView.onRefreshComplete();
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
							mPullRefreshScrollView.onRefreshComplete();
							dialog.cancel();
						}

					};

					public void onFailure() {
						Toast.makeText(MainActivity.this, "加载失败", Toast.LENGTH_LONG).show();
						mPullRefreshScrollView.onRefreshComplete();
						dialog.cancel();
					};

					@Override
					public void onFailure(JSONObject response) {
						Toast.makeText(MainActivity.this, "加载失败", Toast.LENGTH_LONG).show();
						mPullRefreshScrollView.onRefreshComplete();
						dialog.cancel();
					}
				});
	}

	/**
	 * Routes header and section clicks. Both "more" controls open NailGridActivity for the current
	 * project, and BaseActivity.onClick runs after each click.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_menu_more:
			intent.putExtra("projectId", projectId);
			intent.putExtra("projectName", projectName);
			intent.setClass(MainActivity.this, NailGridActivity.class);
			startActivity(intent);
			break;
		case R.id.main_button_more:
			intent.putExtra("projectId", projectId);
			intent.putExtra("projectName", projectName);
			intent.setClass(MainActivity.this, NailGridActivity.class);
			startActivity(intent);
			break;
		case R.id.main_menu_left:// 显示城市
			intent.setClass(this, ActivityCitySelected.class);
			startActivityForResult(intent, CITY_SELECTED);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
			break;
		case R.id.main_menu_right:// 个人中心
			// A logged-in user goes to the personal centre with their stored user id; anyone else
			// is sent to login.
			if (SharePreferenceUtils.getInstance(MainActivity.this).getLogin()) {
				intent.putExtra("applicanId", SharePreferenceUtils
						.getInstance(MainActivity.this).getUserId());
				intent.setClass(MainActivity.this, PersonalActivity.class);
				// A RESULT_OK from the personal centre refreshes the avatar.
				startActivityForResult(intent, PERSONAL_ACTICIRY_CODE);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_right);
			} else {
				goLogin();
			}
			break;

		case R.id.main_activity_layout:
			intent.setClass(MainActivity.this, ActivityListActivity.class);
			startActivity(intent);
			break;

		case R.id.main_text_appointment:// 预约门店
			intent.setClass(MainActivity.this, StoreListActivity.class);
			// foundScore=1 sets the query condition for the store list.
			intent.putExtra("foundScore", 1);// 规定当前查询的条件
			intent.putExtra("cityName", cityName);
			startActivity(intent);
			break;
		}
		super.onClick(v);
	}

	/**
	 * Opens LRActivity for a result under PRODUCT_LOGIN_CODE.
	 */
	private void goLogin() {// 去登陆
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, LRActivity.class);
		startActivityForResult(intent, PRODUCT_LOGIN_CODE);
	}

	/**
	 * Loops without end: it sleeps 6000 ms, then advances moveIndex modulo 3 when moveList has
	 * more than three entries and modulo its size otherwise, and posts what=4 to handler. A padded
	 * list of four cycles 1, 2, 0, 1. An exception in one pass is printed and the loop goes on.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			
			for(;;)
			{
			
			try{
				Thread.sleep(6000);
	            if (moveList.size()>3) {
	            	moveIndex = (moveIndex+1) % 3;
				}else {
					moveIndex = (moveIndex+1) % moveList.size();
				}
	            System.out.println("========"+moveIndex);
			
				// 发送消息给Handler
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessage(msg);
			
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		
			}
		}
	}

	/**
	 * Shared by mRunnable, MyListener, MyThread and handler's case 4.
	 */
	private int moveIndex = 0;
	/**
	 * As with themeHandler, msg.what is the page index for the activity pager.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mActivityViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself every 3000 ms and moves one page forward, e.g. from 300 to 301.
			mHandler.postDelayed(mRunnable, 3000);
			moveIndex = moveIndex + 1;
			mHandler.sendEmptyMessage(moveIndex);
		}
	};

	
	/**
	 * Fetches unexpired activities, keeps the first three and builds the activity pager. The
	 * loading dialog is cancelled only after a successful build.
	 */
	private void getMoveData() {
		dialog.show();
		RequestMethondUtils.activityUnexpriedList(new RequestMethondUtils.CallBack() {
					
					@Override
					public void onSuccess(JSONObject response) {
						JSONArray data = response.optJSONArray("data");
						try {
							
							moveList = new ArrayList<Move>();
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = (JSONObject) data.get(i);
								Move move = new Move();
								move.setActivityId(jsonObject.optLong("activityId", 0));
								move.setActivityName(jsonObject.optString("activityName", ""));
								move.setAdvertImage(jsonObject.optString("advertImages", ""));
								move.setLaunchaData(jsonObject.optString("launchDate", ""));
								move.setFinishData(jsonObject.optString("finishDate", ""));
								move.setDescription(jsonObject.optString("description", ""));
								move.setDeadlineDate(jsonObject.optInt("", 0));
								move.setTitleImage(jsonObject.optString("titleImage", ""));
								move.setReleaseQly(jsonObject.optInt("releaseQty", 0));
								move.setReleaseAmt(jsonObject.optInt("releaseAmt", 0));
								move.setState(jsonObject.optString("state", ""));
								move.setLaunchDateText(jsonObject.optString("launchDateText",""));
								move.setFinishDateText(jsonObject.optString("finishDateText",""));
								// Every entry is parsed, but only indices 0 to 2 are kept.
								if (i<3) {
									moveList.add(move);
								}
							}
							
							// Exactly two activities are repeated as [a, b, a, b], making four
							// pages.
							if (moveList.size() == 2) {
								Move temp1 = moveList.get(0);
								Move temp2 = moveList.get(1);
								moveList.add(temp1);
								moveList.add(temp2);
							}

							setActivityViewData();
							dialog.cancel();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					
					@Override
					public void onFailure() {

					}
					
					@Override
					public void onFailure(JSONObject response) {

					}
				});
	}

	// 设置页面上的值
	private void setActivityViewData() {

		View view;
		for (int i = 0; i < moveList.size(); i++) {

			view = mInflater.inflate(R.layout.activity_viewpager_view, null);

			// The two TextView fields serve only as temporaries for the page being filled.
			mActivityViewTitle = (TextView) view
					.findViewById(R.id.activity_viewpager_view_title);
			mActivityViewMessage = (TextView) view
					.findViewById(R.id.activity_viewpager_view_message);

			mActivityViewTitle.setText(moveList.get(i).getActivityName());
			mActivityViewMessage.setText(moveList.get(i).getLaunchaData() + "至"
					+ moveList.get(i).getFinishData());

			hdViewList.add(view);

		}
		// The pager and its timer are set up only when at least one page exists. It starts at page
		// 300 with its first tick 2000 ms later.
		if (hdViewList.size() != 0) {
			mActivityViewPager
					.setAdapter(new BannerViewAdapter(this, hdViewList));
			mActivityViewPager.setOnPageChangeListener(new MyListener());
			mActivityViewPager.setCurrentItem(300);
			mActivityViewPager.postDelayed(mRunnable, 2000);
		}

	}

	private TextView mActivityViewTitle, mActivityViewMessage;// 活动的标题

	/**
	 * Serves pages from hdViewList and binds each page's texts again on instantiation. It caps the
	 * count at three and opens ActivityListActivity when a page is tapped.
	 */
	private class TextViewAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(hdViewList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// TitleView
			((ViewPager) container).addView(hdViewList.get(position));
			View view = hdViewList.get(position);

			mActivityViewTitle = (TextView) view
					.findViewById(R.id.activity_viewpager_view_title);
			mActivityViewMessage = (TextView) view
					.findViewById(R.id.activity_viewpager_view_message);

			mActivityViewTitle
					.setText(moveList.get(position).getActivityName());
			mActivityViewMessage
					.setText(moveList.get(position).getLaunchaData() + "至"
							+ moveList.get(position).getFinishData());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,
							ActivityListActivity.class);
					startActivity(intent);
				}
			});

			return hdViewList.get(position);
		}

		@Override
		public int getCount() {
			// Returns the smaller of moveList's size and 3, e.g. 2 for two activities and 3 for a
			// padded list of four.
			return moveList.size() <= 3 ? moveList.size() : 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	// 实现ViewPage Adapter Change Listener
	class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
		
			moveIndex = position;
			int newPositon = position % hdViewList.size();
		}
	}

	/**
	 * Non-OK results are ignored entirely, and super.onActivityResult is reached only for
	 * RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(resultCode==RESULT_OK){//处理Bundle信息
			switch (requestCode) {
			case PERSONAL_ACTICIRY_CODE:
					// Reloads the avatar after the personal centre returns OK.
					setData();//设置头像信息
				break;
			case PRODUCT_DETAIL_CODE:
					// Reloads the grids for the current project after a detail page returns OK.
					getData(projectId);//刷新数据
				break;
			case CITY_SELECTED:
					// The chosen City arrives as the Serializable extra "city" and replaces both
					// the label and cityName.
					city = (City) data.getSerializableExtra("city");
					mLeftTextView.setText(city.getName()+"");
					cityName = city.getName();
			}
			super.onActivityResult(requestCode, resultCode, data);
		} 
	}

	/**
	 * Asks for the current city, sending the stored user id or 0 when not logged in. On success it
	 * fills the label, cityName and the global Constant.CityName.
	 */
	private void getCity() {
		long userid ;
		if (SharePreferenceUtils.getInstance(this).getLogin()) {
			userid = SharePreferenceUtils.getInstance(this).getUserId();
		} else {
			userid = 0;
		}
		RequestMethondUtils.currentCity(userid, new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						City city = new City();
						city.setId(data.optLong("cityId", 0));
						city.setName(data.optString("cityName", ""));
						cityName = data.optString("cityName", "");
						mLeftTextView.setText(city.getName() + "");
						Constant.CityName = cityName;
					}

					@Override
					public void onFailure() {
						Toast.makeText(MainActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(JSONObject response) {

					}
				});
	}

	@Override
	protected void onDestroy() {
		// Stops both banners: each first run is posted on its pager, the later ones on its handler.
		mThemeBannerViewPager.removeCallbacks(themeRunnable);
		mActivityViewPager.removeCallbacks(mRunnable);
		// Also drops any page-index messages already queued, not just the reposted runnables.
		themeHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
