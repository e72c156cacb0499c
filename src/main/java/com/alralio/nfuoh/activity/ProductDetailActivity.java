/*
 * Shows one product's details and its comment list, and lets the user collect it, share it or book
 * it. onCreate reads productId and code from the Intent, then starts two parallel requests:
 * getData fills the shared product object, the banner pager and its dots, and commentListData
 * loads page 1 of comments, with later pages coming from the pull-up gesture. The collect
 * checkbox, the buy button and the back path all read product and the count shown as the checkbox
 * text. curreatItem is shared by the page listener and the auto-scroll runnable, so manual swipes
 * and timed steps continue from the same page. Leaving through back or the buy button with code 1
 * hands the product back to the caller through setResult.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.WelcomeActivity;
import com.alralio.nfuoh.adapter.BannerAdapter;
import com.alralio.nfuoh.adapter.ProductCommentListAdapter;
import com.alralio.nfuoh.coustom.MyListView;
import com.alralio.nfuoh.entity.Comment;
import com.alralio.nfuoh.entity.Creator;
import com.alralio.nfuoh.entity.Label;
import com.alralio.nfuoh.entity.Product;
import com.alralio.nfuoh.entity.Statistic;
import com.alralio.nfuoh.http.NetWork;
import com.alralio.nfuoh.pop.AppointmentPopView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase.Mode;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.alralio.nfuoh.pulltorefresh.library.PullToRefreshScrollView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.RequestMethondUtils.CallBack;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.ShareUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品详情
 * 
 */
public class ProductDetailActivity extends BaseActivity {

	private TextView mTitle;
	private ImageButton mBack;
	private Button mSubmit;// 购买
	private ImageButton mShare;// 分享
	private ImageView mImage;
	private TextView mPrice;
	private TextView mLable;
	private TextView mMessage;
	private TextView mTime;
	private TextView mDay;
	private ImageView mShopCart;
	private MyListView mListview;

	/**
	 * Filled by getData's success callback, then read by the collect listener, passed to
	 * AppointmentActivity and returned to the caller, so it is created up front rather than when
	 * data arrives.
	 */
	private Product product = new Product();

	private ViewPager mImageVIewPager;

	/**
	 * One ImageView per entry of images, in the same order, handed to BannerAdapter as the banner
	 * pages.
	 */
	private List<ImageView> imageList = new ArrayList<ImageView>();
	private List<String> images = new ArrayList<String>();

	/**
	 * Banner page the pager opens on when there is more than one image; onPageSelected reduces it
	 * modulo the image count, e.g. with eight images 300 % 8 = 4, then 4 % 2 = 0, so the first dot
	 * lights.
	 */
	private int curreatItem = 300;// 当前页面

	private List<View> dotViewsList = new ArrayList<View>();

	private LinearLayout dotLayout;

	private List<String> mList;

	private ProductCommentListAdapter mAdapter;

	/**
	 * Intent extra; when it is 1 the buy button returns the product to the caller instead of
	 * opening the appointment popup.
	 */
	private int code;

	private PullToRefreshScrollView mPullRefreshScrollView;
	private ScrollView mScrollview;
	private String label;
	private int loading_state = 1001;
	/**
	 * maxPage comes from the server's lastPageNumber; pageNo is the last comment page merged into
	 * the list, and a pull-up requests pageNo + 1.
	 */
	private int maxPage;
	private int pageNo = 1;

	private List<Comment> commentList;

	private CustomProgressDialog dialog;

	private long productId;

	private CheckBox mCollect, mFollow;

	private int followNumber;

	private int friendlyCustomers;

	private int favorite;

	private AppointmentPopView mPopwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_detail);

		// Defaults to 0 when the Intent carries no productId.
		productId = getIntent().getLongExtra("productId", 0);

		code = getIntent().getIntExtra("code", 0);
		// One dialog serves both requests; each shows it at start and its callbacks cancel it.
		dialog = new CustomProgressDialog(ProductDetailActivity.this,
				"努力加载中...", R.anim.frame3);

		initInfo();
		// The detail request carries the logged-in user's id, or 0 when logged out; the collected
		// flag in the response then sets the checkbox state.
		if (SharePreferenceUtils.getInstance(ProductDetailActivity.this)
				.getLogin()) {
			getData(SharePreferenceUtils
					.getInstance(ProductDetailActivity.this).getUserId());
		} else {
			getData(0);
		}

		// Runs alongside getData, so the two callbacks may arrive in either order.
		commentListData(1);

	}

	private void initInfo() {
		mTitle = (TextView) findViewById(R.id.product_detail_title);
		mBack = (ImageButton) findViewById(R.id.product_detail_back);
		mSubmit = (Button) findViewById(R.id.product_detail_submit);
		mShare = (ImageButton) findViewById(R.id.product_detail_share);
		mImage = (ImageView) findViewById(R.id.product_detail_image);
		mPrice = (TextView) findViewById(R.id.product_detail_price);
		mLable = (TextView) findViewById(R.id.product_detail_lable);
		mMessage = (TextView) findViewById(R.id.product_detail_message);
		mTime = (TextView) findViewById(R.id.product_detail_time);
		mDay = (TextView) findViewById(R.id.product_detail_day);
		mShopCart = (ImageView) findViewById(R.id.product_detail_shopcart);
		mListview = (MyListView) findViewById(R.id.product_detail_listview);
		mCollect = (CheckBox) findViewById(R.id.product_detail_collect);
		mFollow = (CheckBox) findViewById(R.id.product_detail_follow);

		mImageVIewPager = (ViewPager) findViewById(R.id.product_detail_viewpager);

		dotLayout = (LinearLayout) findViewById(R.id.product_detail_dotlayout);

		mShopCart.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mShare.setOnClickListener(this);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.product_detail_scrollview);
		// Only the footer gesture is enabled, and list scrolling is blocked while a refresh is
		// running.
		mPullRefreshScrollView.setMode(Mode.PULL_UP_TO_REFRESH);
		mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mScrollview = mPullRefreshScrollView.getRefreshableView();

		mPullRefreshScrollView
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 判断上拉？下拉
						if (refreshView.isHeaderShown()) {
							// 下拉
							loading_state = 1000;
							label = DateUtils
									.formatDateTime(
											ProductDetailActivity.this,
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
							// 刷新数据
							if (NetWork
									.isNetworkConnected(ProductDetailActivity.this)) {
								// The header branch reloads page 1, which replaces the adapter's
								// comments rather than appending.
								commentListData(1);
							} else {
								// Offline, the refresh is ended at once so the loading footer does
								// not stay open.
								mPullRefreshScrollView.onRefreshComplete();
							}
						} else {
							// 上拉
							loading_state = 1000;
							label = DateUtils
									.formatDateTime(
											ProductDetailActivity.this,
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
							// 加载数据
							if (NetWork
									.isNetworkConnected(ProductDetailActivity.this)) {
								// For example with pageNo 2 and maxPage 3 this asks for page 3;
								// commentListData advances pageNo only when that page brings
								// comments and is within maxPage.
								commentListData(pageNo + 1);
							} else {
								mPullRefreshScrollView.onRefreshComplete();
							}
						}
					}

				});

		mCollect
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// setUpData's setChecked(true) fires this listener with isChecked already
						// equal to product.isCollected(), so that call returns here and sends no
						// request; updating the flag first makes the next real tap differ again.
						if (isChecked == product.isCollected()) return;// 打开时按作品状态勾选，不再发送
						product.setCollected(isChecked);
						if (isChecked) {
							if (SharePreferenceUtils.getInstance(
									ProductDetailActivity.this).getLogin()) {
								collection();
							} else {
								// Checking while logged out opens the login screen and closes this
								// one.
								goLogin();
							}
						} else {
							// Unchecking while logged out sends no request.
							if (SharePreferenceUtils.getInstance(
									ProductDetailActivity.this).getLogin()) {
								abandon();
							}

						}
					}
				});

	}

	/**
	 * finish() means the login screen does not return to this activity.
	 */
	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(ProductDetailActivity.this, LRActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 收藏
	 */
	private void collection() {
		// On success the count shown as the checkbox text goes up by one, e.g. "12" becomes "13";
		// both failure callbacks leave the text and checkbox as they are.
		RequestMethondUtils.collectProduct(SharePreferenceUtils.getInstance(
				ProductDetailActivity.this).getUserId(), productId,
				new CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("===添加=" + response.toString());
						int number = Integer.valueOf(mCollect.getText()
								.toString());
						number++;
						mCollect.setText(String.valueOf(number));
						Toast.makeText(ProductDetailActivity.this, "收藏成功",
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
	 * 取消收藏
	 */
	private void abandon() {
		// On success the shown count drops by one but stops at zero, so "0" stays "0".
		RequestMethondUtils.abandonProduct(SharePreferenceUtils.getInstance(
				ProductDetailActivity.this).getUserId(), productId,
				new CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("===取消=" + response.toString());
						int number = Integer.valueOf(mCollect.getText()
								.toString());
						number--;
						if (number < 0) {
							number = 0;
						}
						mCollect.setText(String.valueOf(number));
						Toast.makeText(ProductDetailActivity.this, "取消收藏",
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

	// 获取产品详情的数据
	private void getData(long userId) {
		// The dialog is cancelled at the end of setUpData or in onFailure().
		dialog.show();
		RequestMethondUtils.productDetails(userId, productId, new CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				System.out.println("产品详情" + response.toString());
				JSONObject data = response.optJSONObject("data");
				product.setProductId(data.optLong("productId", 0));
				product.setProductCode(data.optString("productCode", ""));
				product.setProductName(data.optString("productName", ""));
				product.setProductDescribe(data.optString("description", ""));
				product.setImagUrl(data.optString("exhibition", ""));
				product.setLowestPrice(data.optString("lowestPrice", ""));
				product.setHighestPrice(data.optString("highestPrice", ""));
				product.setTimeCost(data.optInt("timeCost", 0));
				product.setKeepDays(data.optInt("keepDays", 0));
				product.setCollected(data.optBoolean("collected", false));

				JSONObject projectObj = data.optJSONObject("project");
				// projectId falls back to 1 when the key is missing.
				product.setProjectId(projectObj.optInt("projectId", 1));

				JSONObject statisticsObj = data.optJSONObject("statistics");
				// Either branch sets a Statistic, with zeros when the object is absent, because
				// setUpData reads getStatistic().getComments() with no null check.
				if (statisticsObj != null) {
					Statistic statistic = new Statistic();
					statistic.setFavorites(statisticsObj.optLong("favorites",
							0));
					statistic.setComments(statisticsObj.optLong("comments", 0));
					product.setStatistic(statistic);
				} else {
					Statistic statistic = new Statistic();
					statistic.setFavorites(0);
					statistic.setComments(0);
					product.setStatistic(statistic);
				}

				JSONObject counterMap = data.optJSONObject("counterMap");
				if (counterMap != null) {
					// The collect count lives under the "收藏" entry of counterMap; when either
					// level is absent collectNumber is not set here.
					JSONObject collect = counterMap.optJSONObject("收藏");
					if (collect != null) {
						product.setCollectNumber(collect.optLong("quantity", 0));
					}
				}

				// 标签
				try {
					JSONArray jsonArray = data.optJSONArray("labels");
					List<Label> labelList = new ArrayList<Label>();
					// Created before the loop, so setUpData can iterate mList even when the labels
					// array is missing and the loop throws.
					mList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject labelObj = (JSONObject) jsonArray.get(i);
						Label label = new Label();
						JSONObject lbObj = labelObj.optJSONObject("label");
						label.setLabelId(lbObj.optLong("labelId", 0));
						label.setLabelName(lbObj.optString("labelName", ""));
						label.setLabelType(lbObj.optString("labelType", ""));
						labelList.add(label);
						// Names only, later joined into the label text view.
						mList.add(lbObj.optString("labelName", ""));
					}

					JSONArray imageArray = data
							.optJSONArray("carouselImageList");
					if (imageArray != null) {
						for (int i = 0; i < imageArray.length(); i++) {
							// Appended to the images field, which holds paths relative to the site
							// host.
							images.add(imageArray.getString(i));
						}
					}

					System.out.println("=======" + images.toString());

					product.setLagelList(labelList);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 判断数组的长度：只有两张图时重复填充到八张
				if (images.size() == 2) {

					// The copies alternate a, b, a, b, a, b, a, b, so any index modulo 2 maps back
					// to the original picture.
					String temp1 = images.get(0);
					String temp2 = images.get(1);

					images.add(temp1);
					images.add(temp2);

					images.add(temp1);
					images.add(temp2);

					images.add(temp1);
					images.add(temp2);

				}

				setUpData();

			}

			// For each image path this builds a page view loaded by ImageLoader and a dot view,
			// then binds the pager, fills the text views and closes the dialog.
			private void setUpData() {
				for (int i = 0; i < images.size(); i++) {
					ImageView imageview = new ImageView(
							ProductDetailActivity.this);

					// The same placeholder shows while loading, for an empty path and on failure;
					// images are cached in memory and on disk.
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.nail09)
							.showImageForEmptyUri(R.drawable.nail09)
							.showImageOnFail(R.drawable.nail09)
							.cacheInMemory(true).cacheOnDisc(true).build();
					ImageLoader.getInstance().displayImage(
							"http://www.beautyshop.example" + images.get(i),
							imageview, options);
					imageview.getScaleType();
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageList.add(imageview);

					ImageView dotView = new ImageView(
							ProductDetailActivity.this);
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					// Margins are in pixels, as LinearLayout.LayoutParams takes them.
					params.leftMargin = 8;
					params.rightMargin = 8;

					// 八张图时只显示两个圆点
					if (i < 2 && images.size() == 8) {
						// With eight images only indexes 0 and 1 get dots, so dotViewsList holds
						// two; otherwise it holds one dot per image.
						dotLayout.addView(dotView, params);
						dotViewsList.add(dotView);
					} else if (images.size() == 8) {

					} else {
						dotLayout.addView(dotView, params);
						dotViewsList.add(dotView);
					}

				}

				Log.i("ProductDetailActivity", "" + imageList.size());

				mImageVIewPager.setAdapter(new BannerAdapter(
						ProductDetailActivity.this, imageList));

				mImageVIewPager.setOnPageChangeListener(new MyListener());

				// Auto-scroll starts only with more than one image; its first run is posted on the
				// pager after 2000 ms.
				if (imageList.size() > 1) {
					mImageVIewPager.setCurrentItem(curreatItem);
					mImageVIewPager.postDelayed(mRunnable, 2000);
				} else {
					mImageVIewPager.setCurrentItem(0);
				}

				// Shows a range such as "¥100-200" from the two price strings.
				mPrice.setText("¥" + product.getLowestPrice() + "-"
						+ product.getHighestPrice());
				mMessage.setText(product.getProductDescribe());
				mTime.setText("时长：" + product.getTimeCost() + "分钟");
				mDay.setText("保持：" + product.getKeepDays() + "天");
				mTitle.setText(product.getProductName());
				// This text is the live collect count that collection, abandon and backPage parse
				// as an integer.
				mCollect.setText(product.getCollectNumber() + "");
				mFollow.setText(product.getStatistic().getComments() + "");
				// Checking fires the collect listener, which returns at its guard because the
				// states match.
				if (product.isCollected()) {
					mCollect.setChecked(true);
				}

				String labelText = "";
				// Label names are joined with no separator, e.g. "A" and "B" give "AB".
				for (int i = 0; i < mList.size(); i++) {
					labelText += mList.get(i);
				}
				mLable.setText(labelText);

				dialog.cancel();

			}

			@Override
			public void onFailure(JSONObject response) {
			}

			@Override
			public void onFailure() {
				dialog.cancel();
			}
		});

	}

	// 产品评论列表的数据
	private void commentListData(int page) {
		dialog.show();
		RequestMethondUtils.commentProductList(productId, page, 10,
				new CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						System.out.println("======dddd==="
								+ response.toString());

						try {
							JSONObject data = response.optJSONObject("data");
							// Defaults to 1 when the response has no lastPageNumber.
							maxPage = data.optInt("lastPageNumber", 1);
							JSONArray jsonArray = data
									.optJSONArray("elements");
							commentList = new ArrayList<Comment>();

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								Comment comment = new Comment();

								comment.setCommentId(jsonObject.optLong(
										"commentId", 0));
								comment.setCommentContent(jsonObject.optString(
										"content", ""));
								comment.setCommentTime(jsonObject.optString(
										"createTime", ""));
								comment.setCommentType(jsonObject.optString(
										"commentType", ""));
								comment.setScore(jsonObject.optInt("score", 0));

								JSONObject creatorObj = jsonObject
										.optJSONObject("creator");
								// Comments without a creator object are still added, just with no
								// Creator set.
								if (creatorObj != null) {
									Creator creator = new Creator();
									creator.setUserId(creatorObj.optLong(
											"userId", 0));
									creator.setUserCode(creatorObj.optString(
											"userCode", ""));
									creator.setUserName(creatorObj.optString(
											"username", ""));
									creator.setNativeName(creatorObj.optString(
											"nativeName", ""));
									creator.setNickName(creatorObj.optString(
											"nickName", ""));
									creator.setHeadUrl(creatorObj.optString(
											"picture", ""));

									JSONObject consumeActivenessObj = creatorObj
											.optJSONObject("consumeActiveness");
									if (consumeActivenessObj != null) {
										creator.setConsumeActiveness(consumeActivenessObj
												.optString("gradeName", ""));
									} else {
										// Fallback grade names when the creator has no activeness
										// or grading object.
										creator.setConsumeActiveness("初出茅庐");
									}

									JSONObject consumeGradingObj = creatorObj
											.optJSONObject("consumeGrading");
									if (consumeGradingObj != null) {
										creator.setConsumeGrading(consumeGradingObj
												.optString("gradeName", ""));
									} else {
										creator.setConsumeGrading("跳跳糖");
									}

									comment.setCreator(creator);
								}

								commentList.add(comment);

							}

							// Trace: the first non-empty result creates the adapter and sets
							// pageNo to 1; later, page 1 replaces the data, a page above maxPage
							// only toasts, and any other page is appended and advances pageNo by
							// one.
							if (commentList.size() > 0) {
								// 首次加载下数据时，添加数据到适配器内容。当再次刷新时，采用增量方式添加数据
								if (mAdapter == null) {
									mAdapter = new ProductCommentListAdapter(
											ProductDetailActivity.this,
											commentList);
									mListview.setAdapter(mAdapter);
									pageNo = 1;
								} else {
									// 刷新时采用全部数据替换以前的，否则采用增量方式加载数据
									if (page == 1) {
										mAdapter.setData(commentList);
										pageNo = 1;
									} else if (page > maxPage) {
										Toast.makeText(
												ProductDetailActivity.this,
												"没有更多数据了！",
												2).show();
									} else {
										mAdapter.addAll(commentList);
										pageNo += 1;
									}
								}

							} else {
								// 后台查询不出数据时，刷新listview
								if (page == 1) {
									mAdapter = new ProductCommentListAdapter(
											ProductDetailActivity.this,
											commentList);
									mListview.setAdapter(mAdapter);
								} else {
									Toast.makeText(ProductDetailActivity.this,
											"没有更多数据了！", 2)
											.show();
								}
							}
							// Ends the pull-up animation whether or not comments were added.
							mPullRefreshScrollView.onRefreshComplete();
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
							mPullRefreshScrollView.onRefreshComplete();
						}

						dialog.cancel();

					}

					@Override
					public void onFailure(JSONObject response) {
						mPullRefreshScrollView.onRefreshComplete();
						dialog.cancel();
					}

					@Override
					public void onFailure() {

						mPullRefreshScrollView.onRefreshComplete();
						dialog.cancel();
					}
				});
	}

	/**
	 * Handles the two appointment popup buttons: the first closes the popup and opens
	 * AppointmentActivity with the product, the second only shows a notice and swaps the door
	 * icon.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.pop_appointment_stop:
				mPopwindow.dismiss();
				intent.setClass(ProductDetailActivity.this,
						AppointmentActivity.class);
				intent.putExtra("product", product);
				intent.putExtra("bean", 1);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			case R.id.pop_appointment_door:
				Toast.makeText(ProductDetailActivity.this, "即将开放，敬请期待，试试到店吧！",
						Toast.LENGTH_SHORT).show();
				// setCompoundDrawables uses the drawable's bounds as given, so they are set to its
				// minimum size first.
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_bt_door_pressed);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mPopwindow.mDoor
						.setCompoundDrawables(null, drawable, null, null);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.product_detail_submit:// 购买

			if (SharePreferenceUtils.getInstance(ProductDetailActivity.this)
					.getLogin()) {
				// Called for picking, it returns the product with stype 0, whereas backPage
				// returns stype 1 under a different key.
				if (code == 1) {
					intent.putExtra("product", product);
					intent.putExtra("stype", 0);
					intent.putExtra("type", 1);
					setResult(RESULT_OK, intent);
					this.finish();
				} else {
					mPopwindow = new AppointmentPopView(
							ProductDetailActivity.this, itemsOnClick);
					// The popup is anchored to the bottom centre of the scroll view.
					mPopwindow.showAtLocation(
							(View) findViewById(R.id.product_detail_scrollview),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				goLogin();
			}

			break;
		case R.id.product_detail_share:// 分享

			// Sharing, like buying, needs a login and otherwise sends the user to the login
			// screen.
			if (SharePreferenceUtils.getInstance(ProductDetailActivity.this)
					.getLogin()) {

				ShareUtils.showShare(
						context,
						getString(R.string.appname),
						"http://www.beautyshop.example/app/download.html",
						"喔 你的甜蜜 打动了我的心\n让我们一起甜蜜甜蜜\n绽放骄傲的美丽\n"
								+ "http://www.beautyshop.example/app/download.html",
						WelcomeActivity.TEST_IMAGE,
						"http://www.beautyshop.example/app/download.html",
						"喔 你的甜蜜 打动了我的心\n让我们一起甜蜜甜蜜\n绽放骄傲的美丽\n"
								+ "http://www.beautyshop.example/app/download.html",
						getString(R.string.appname),
						"http://www.beautyshop.example/app/download.html");

			} else {
				goLogin();
			}

			break;
		case R.id.product_detail_back:// 返回键
			backPage();
			break;
		default:
			break;
		}

		// Each click is also passed to BaseActivity after the switch.
		super.onClick(v);

	}

	private void backPage() {
		Intent intent = new Intent();
		// The count is taken from the checkbox text, so the caller sees changes from collect and
		// abandon, e.g. "12" after one collect of 11.
		product.setCollectNumber(Integer.valueOf(mCollect.getText().toString()));
		// Returns the product under "pp", and stype 1 (nothing picked), with RESULT_OK on both the
		// back button and the hardware back key.
		intent.putExtra("pp", product);
		intent.putExtra("stype", 1);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	// 监听
	class MyListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Stores the page so the auto-scroll runnable steps on from a manual swipe, then
			// reduces it to an image index to light the matching dot.
			int index = 0;
			curreatItem = position;

			// Trace with eight images: page 301 gives 301 % 8 = 5, then 5 % 2 = 1, so the second
			// dot lights; with three images page 301 gives index 1.
			position = position % imageList.size();

			if (imageList.size() == 8) {
				position = position % 2;
				for (index = 0; index < 2; index++) {
					if (index == position) {
						dotViewsList.get(position).setBackgroundResource(
								R.drawable.icon_dot_pressed);
					} else {
						dotViewsList.get(index).setBackgroundResource(
								R.drawable.icon_dot_normal);
					}
				}
			}

			// Lights the dot at position and resets every other one; in the eight-image case
			// position is already reduced to 0 or 1.
			for (index = 0; index < dotViewsList.size(); index++) {

				if (index == position) {
					dotViewsList.get(position).setBackgroundResource(
							R.drawable.icon_dot_pressed);
				} else {
					dotViewsList.get(index).setBackgroundResource(
							R.drawable.icon_dot_normal);
				}
			}

			System.out.println("当前是第" + position + "页");

		}

	}

	/**
	 * Moves the pager to the page number carried in msg.what, sent by mRunnable.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			mImageVIewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}

	};

	// 轮播：每隔一段时间切换到下一页
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself before advancing, so after the first 2000 ms delay the banner moves
			// one page every 3000 ms until onDestroy removes it.
			mHandler.postDelayed(mRunnable, 3000);
			// curreatItem is also written by onPageSelected, so the step after a swipe continues
			// from the swiped page.
			curreatItem++;
			mHandler.sendEmptyMessage(curreatItem);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// backPage finishes the activity and sets its result before the key is passed on to
			// the superclass.
			backPage();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the banner: its first run is posted on the pager, the later ones on mHandler.
		mImageVIewPager.removeCallbacks(mRunnable);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
