/*
 * Shows one theme passed in the launching intent as "theme": an auto-advancing image banner with
 * one dot per image, the theme description, and a paged grid of products fetched from the server.
 * setUpData builds the banner from the theme's image list, wires pull-to-load paging and requests
 * page 1. Each later pull requests pageNo + 1, and getData's success callback then creates the
 * grid adapter, replaces its data, or appends to it, advancing pageNo only when it appends. A
 * tapped product arrives through mHandler as message 3 and opens the product detail screen for a
 * result, and the product it returns is written back into the adapter. The banner timer runs on
 * handler, whose queue onDestroy clears.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.WelcomeActivity;
import com.alralio.nfuoh.adapter.BannerAdapter;
import com.alralio.nfuoh.adapter.MainGridAdapter;
import com.alralio.nfuoh.coustom.BannerView;
import com.alralio.nfuoh.coustom.MyGridView;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Statistic;
import com.alralio.nfuoh.entity.Theme;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshScrollView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.ShareUtils;
import com.alralio.nfuoh.utils.Test;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Back, share and collect clicks all reach the activity-level onClick, which also forwards every
 * click to the base class.
 */
public class BrandDetailActivity extends BaseActivity
{
	/**
	 * onCreate replaces this default with the "theme" extra, so that extra must be present before
	 * setUpData reads its images, id and description.
	 */
	private Theme theme = new Theme();//品牌详情
	private ImageButton mBack, mShare;

	/** 一些控件 */
	private BannerView mViewPager;
	private TextView mTitle, mMessage;
	private GridView mGridView;
	private MainGridAdapter mAdapter;

	// 轮播图
	private List<String> mList;// 图片URL集合

	private CheckBox mPraise;
	private TextView mCollect;

	private CustomProgressDialog dialog;
	private ScrollView mScrollview;
	private PullToRefreshScrollView mPullRefershGridView;
	/***** 轮播图 ******/
	private ViewPager mBannerViewPager;
	private List<ImageView> imageList = new ArrayList<ImageView>();// 轮播图图片集合
	private LinearLayout dotLayout;// 小圆点
	private List<View> dotViewList = new ArrayList<View>();
	/**
	 * onPageSelected maps a position to a dot with position % image count: with 3 images, 300
	 * selects dot 0; with 7 images it selects dot 6.
	 */
	private int currentItem = 300;// 当前轮播图位置

	private String label;
	private int loading_state = 1001;
	/**
	 * Holds the last page shown. Pulls request pageNo + 1, and the success callback increments it
	 * only after appending, or resets it to 1 when page 1 loads.
	 */
	private int pageNo = 1;// 页码
	private List<Product> productList;
	/**
	 * Read from "lastPageNumber" on each successful response, and 1 when that key is missing.
	 */
	private int maxPage;// 最大页码

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_detail);
		theme = (Theme) getIntent().getSerializableExtra("theme");
		// Created before setUpData because getData shows it on the very first request.
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
		setUpData();
	}

	private void initInfo()
	{
		mTitle = (TextView) findViewById(R.id.brand_detail_title);
		mMessage = (TextView) findViewById(R.id.brand_detail_message);
		mBack = (ImageButton) findViewById(R.id.brand_detail_back);
		mShare = (ImageButton) findViewById(R.id.brand_detail_share);
		mGridView = (MyGridView) findViewById(R.id.brand_detail_gridview);
		mCollect = (TextView) findViewById(R.id.brand_detail_collect);
		mPraise = (CheckBox) findViewById(R.id.brand_detail_praise);
		mBannerViewPager = (ViewPager) findViewById(R.id.banner_sliding_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.banner_sliding_dot_layout);
		// Clearing first ensures setUpData adds exactly one dot per banner image.
		dotLayout.removeAllViews();
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mCollect.setOnClickListener(this);
	}

	private void setUpData()
	{
		// 初始化轮播图
		mList = Test.stringToList(theme.getThemeImages());
		for (int i = 0; i < mList.size(); i++)
		{
			ImageView imageview = new ImageView(this);
			// Each image uses the same drawable as its placeholder, empty-URI image and failure
			// image, and is cached both in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nail09)
					.showImageForEmptyUri(R.drawable.nail09).showImageOnFail(R.drawable.nail09).cacheInMemory(true)
					.cacheOnDisc(true).build();
			ImageLoader.getInstance().displayImage("http://www.app-server.example" + mList.get(i), imageview, options);
			imageview.getScaleType();
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);// 设置显示图片的方式为全屏显示
			imageList.add(imageview);

			// 加入小圆点
			ImageView dotView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 8;
			params.rightMargin = 8;
			params.bottomMargin = 30;
			dotLayout.addView(dotView, params);
			dotViewList.add(dotView);
		}
		mBannerViewPager.setAdapter(new BannerAdapter(this, imageList));// 设置填充ViewPager页面的适配器
		mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				currentItem = position;
				// With 3 images, position 301 gives 1, so only the second dot gets the pressed
				// background and every other dot gets the normal one.
				int cur = position % imageList.size();
				for (int i = 0; i < dotViewList.size(); i++)
				{
					if (i == cur)
					{
						dotViewList.get(cur).setBackgroundResource(R.drawable.icon_dot_pressed);
					} else
					{
						dotViewList.get(i).setBackgroundResource(R.drawable.icon_dot_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
		// The timer is started only when there is more than one image; a single image stays fixed
		// at position 0 and never auto-advances.
		if (imageList.size() > 1)
		{
			// 第一次加载轮播图
			mBannerViewPager.setCurrentItem(currentItem);
			// The first advance comes after 2 seconds; mRunnable then keeps rescheduling itself.
			handler.postDelayed(mRunnable, DateUtils.SECOND_IN_MILLIS * 2);
		} else
		{
			mBannerViewPager.setCurrentItem(0);
		}
		mTitle.setText("");
		mMessage.setText(theme.getThemeDescription());

		mPullRefershGridView = (PullToRefreshScrollView) findViewById(R.id.brand_detail_scrollview);// 下拉刷新类
		// In this mode the footer path runs, but both branches below request the page after
		// pageNo; they differ only in the labels they set.
		mPullRefershGridView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);// 只支持上拉加载
		mPullRefershGridView.setScrollingWhileRefreshingEnabled(false);// 在刷新过程中禁止滑动
		mScrollview = mPullRefershGridView.getRefreshableView();
		mPullRefershGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				if (refreshView.isHeaderShown())
				{
					// 显示下拉刷新界面
					loading_state = 1000;
					label = DateUtils.formatDateTime(BrandDetailActivity.this, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					mPullRefershGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefershGridView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
					mPullRefershGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始刷新");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					// Without a network the refresh indicator is closed at once, so the view does
					// not stay stuck in the refreshing state.
					if (NetWork.isNetworkConnected(BrandDetailActivity.this))
						getData(SharePreferenceUtils.getInstance(BrandDetailActivity.this).getUserId(), pageNo + 1, 1,
								String.valueOf(theme.getThemeId()));
					else
						mPullRefershGridView.onRefreshComplete();
				} else
				{
					// 显示上拉加载界面
					loading_state = 1000;
					label = DateUtils.formatDateTime(BrandDetailActivity.this, System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					mPullRefershGridView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
					mPullRefershGridView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
					mPullRefershGridView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + label);
					if (NetWork.isNetworkConnected(BrandDetailActivity.this))
						getData(SharePreferenceUtils.getInstance(BrandDetailActivity.this).getUserId(), pageNo + 1, 1,
								String.valueOf(theme.getThemeId()));
					else
						mPullRefershGridView.onRefreshComplete();
				}
			}
		});
		// The initial load always asks for page 1, with project id 1 and the theme id passed as a
		// string filter.
		getData(SharePreferenceUtils.getInstance(this).getUserId(), 1, 1, String.valueOf(theme.getThemeId()));
	}

	/**
	 * msg.what carries the target page index, not a message type, so the values grow by one with
	 * each banner tick.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			mBannerViewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	/**
	 * Reposts itself before advancing, so the banner moves one page every 3 seconds until onDestroy
	 * removes it. It is only started when there is more than one image, and its first run comes 2
	 * seconds after setup.
	 */
	private Runnable mRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			handler.postDelayed(mRunnable, DateUtils.SECOND_IN_MILLIS * 3);
			// onPageSelected also writes currentItem when the user swipes, so the next tick
			// continues from the swiped page.
			currentItem++;
			handler.sendEmptyMessage(currentItem);
		}
	};

	@Override
	protected void onDestroy()
	{
		// A null token removes every pending runnable and message on handler, which stops the
		// banner loop; mHandler's queue is left untouched.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.brand_detail_share:
			// Sharing requires a logged-in user; otherwise this screen opens LRActivity and
			// finishes itself.
			if (SharePreferenceUtils.getInstance(this).getLogin())
				ShareUtils.showShare(context, getString(R.string.appname), "http://www.app-server.example/download.html", "喔 你的甜蜜 打动了我的心\n让我们一起甜蜜甜蜜\n绽放骄傲的美丽\n"
						+ "http://www.app-server.example/download.html", WelcomeActivity.TEST_IMAGE, "http://www.app-server.example/download.html",
						"喔 你的甜蜜 打动了我的心\n让我们一起甜蜜甜蜜\n绽放骄傲的美丽\n" + "http://www.app-server.example/download.html", getString(R.string.appname),
						"http://www.app-server.example/download.html");
			else
			{
				Intent intent = new Intent();
				intent.setClass(this, LRActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.brand_detail_collect:
			// The selected state stands for "collected". It is flipped as soon as the request is
			// sent, and the request callbacks never change it.
			if (mCollect.isSelected())
				abandon();
			else
				collect();
			mCollect.setSelected(!mCollect.isSelected());
			break;
		case R.id.brand_detail_back:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	};

	/**
	 * Passed to MainGridAdapter. Message 3 carries the tapped product and its id in the message's
	 * data bundle.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			Intent intent = new Intent();
			switch (msg.what)
			{
			case 3:
				intent.putExtra("product", msg.getData().getSerializable("product"));
				// productId falls back to 0 when the bundle has none, and "code" is always 0 from
				// this screen.
				intent.putExtra("productId", msg.getData().getLong("productId", 0));
				intent.putExtra("code", 0);
				intent.setClass(BrandDetailActivity.this, ProductDetailActivity.class);
				startActivityForResult(intent, PRODUCT_DETAIL_CODE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private static final int PRODUCT_DETAIL_CODE = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only RESULT_OK results reach the switch and the base class. For request code 3, the "pp"
		// extra is handed to the adapter to update the matching item.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case PRODUCT_DETAIL_CODE:
				mAdapter.updateItemData((Product) data.getSerializableExtra("pp"));
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 收藏方法
	 */
	private void collect()
	{
		// Both the collect request and the abandon request below send the stored user id and this
		// theme's id.
		RequestMethondUtils.collectBrand(SharePreferenceUtils.getInstance(this).getUserId(), theme.getThemeId(), new RequestMethondUtils.CallBack()
		{

			@Override
			public void onSuccess(JSONObject response)
			{
				
			}

			@Override
			public void onFailure()
			{
				
			}

			@Override
			public void onFailure(JSONObject response)
			{
			}
		});
	}

	/**
	 * 抛弃方法
	 */
	private void abandon()
	{
		RequestMethondUtils.abandonBrand(SharePreferenceUtils.getInstance(this).getUserId(), theme.getThemeId(), new RequestMethondUtils.CallBack()
		{

			@Override
			public void onSuccess(JSONObject response)
			{

			}

			@Override
			public void onFailure()
			{

			}

			@Override
			public void onFailure(JSONObject response)
			{

			}
		});
	}

	/**
	 * 获取作品列表数据
	 */
	private void getData(long userId, int page, int projectId, String themeIds)
	{
		// The dialog is shown on every request and is cancelled on the parsed success path and in
		// the no-argument onFailure.
		dialog.show();// 显示加载对话框
		RequestMethondUtils.productList(userId, page, projectId, themeIds, "", "", "", "", "", "", "默认",
				new RequestMethondUtils.CallBack()
				{
					@Override
					public void onSuccess(JSONObject response)
					{
						System.out.println("作品列表" + response.toString());
						try
						{
							JSONObject data = response.optJSONObject("data");
							// If the key is missing this falls back to 1, so every page after the
							// first counts as past the last page.
							maxPage = data.optInt("lastPageNumber", 1);
							JSONArray jsonArray = data.optJSONArray("elements");
							productList = new ArrayList<Product>();
							// Each element becomes a Product, with defaults for absent fields: a
							// missing sellPrice becomes "0", and a missing isBargain or isHalf
							// becomes 1.
							for (int i = 0; i < jsonArray.length(); i++)
							{
								JSONObject jsonObject = (JSONObject) jsonArray.get(i);
								Product product = new Product();
								product.setProductName(jsonObject.optString("productName", ""));
								product.setProductId(jsonObject.optLong("productId", 0));
								product.setProductDescribe(jsonObject.optString("description", ""));
								product.setImagUrl(jsonObject.optString("exhibition", ""));
								product.setSellPrice(jsonObject.optString("sellPrice", "0"));
								product.setLowestPrice(jsonObject.optString("lowestPrice", ""));
								product.setHighestPrice(jsonObject.optString("highestPrice", ""));
								product.setProductCode(jsonObject.optString("productCode", ""));
								product.setTimeCost(jsonObject.optInt("timeCost", 0));
								product.setKeepDays(jsonObject.optInt("keepDays", 0));
								product.setCollected(jsonObject.optBoolean("collected", false));
								product.setIsBargain(jsonObject.optInt("isBargain", 1));
								product.setIsHalf(jsonObject.optInt("isHalf", 1));
								// The collect count is read only when both counterMap and its
								// nested entry exist; otherwise the product keeps its default.
								JSONObject counterMap = jsonObject.optJSONObject("counterMap");
								if (counterMap != null)
								{
									JSONObject collect = counterMap.optJSONObject("收藏");
									if (collect != null)
									{
										product.setCollectNumber(collect.optLong("quantity", 0));
									}
								}
								// 新建一个Statistic实体
								Statistic statistic;
								JSONObject statisticObj = jsonObject.optJSONObject("statistics");
								// Both branches attach a Statistic, with zero counts when
								// "statistics" is absent, so every Product carries one.
								if (statisticObj != null)
								{
									statistic = new Statistic();
									statistic.setFavorites(statisticObj.optLong("favorites", 0));
									statistic.setComments(statisticObj.optLong("comments", 0));
									product.setStatistic(statistic);
								} else
								{
									statistic = new Statistic();
									statistic.setFavorites(0L);
									statistic.setComments(0L);
									product.setStatistic(statistic);
								}
								productList.add(product);
							}
							// Trace: the first load finds mAdapter null, creates it and sets
							// pageNo to 1. A pull then requests page 2; with maxPage 3 the page is
							// appended and pageNo becomes 2. A non-empty reply for page 4 with
							// maxPage 3 only shows the toast.
							if (productList.size() > 0)
							{
								if (mAdapter == null)
								{
									mAdapter = new MainGridAdapter(BrandDetailActivity.this, productList, mHandler, 0);
									mAdapter.setListView(mGridView);
									mGridView.setAdapter(mAdapter);
									pageNo = 1;
								} else
								{
									// A page-1 reply replaces the adapter's contents rather than
									// appending to them.
									if (page == 1)
									{
										// 下拉刷新
										mAdapter.setData(productList);
										pageNo = 1;
									} else if (page > maxPage)
									{
										Toast.makeText(BrandDetailActivity.this, "没有更多数据了！", 2).show();
									} else
									{
										// 上拉加载
										mAdapter.addAll(productList);
										pageNo++;
									}
								}
							} else
							{
								// An empty first page still installs a fresh adapter, which clears
								// the grid and gives later replies an adapter to update.
								if (page == 1)
								{
									mAdapter = new MainGridAdapter(BrandDetailActivity.this, productList, mHandler, 0);
									mAdapter.setListView(mGridView);
									mGridView.setAdapter(mAdapter);
									Toast.makeText(BrandDetailActivity.this, "没有更多数据了！", 2).show();
								} else
								{
									Toast.makeText(BrandDetailActivity.this, "没有更多数据了！", 2).show();
								}
							}
							// These two calls run only when parsing finishes; an exception jumps
							// straight to the catch block.
							mPullRefershGridView.onRefreshComplete();
							dialog.cancel();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(JSONObject response)
					{

					}

					// This variant closes both the refresh indicator and the loading dialog.
					@Override
					public void onFailure()
					{
						mPullRefershGridView.onRefreshComplete();
						dialog.cancel();
					}

				});
	}
}
