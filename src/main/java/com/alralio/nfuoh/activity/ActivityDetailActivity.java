/*
 * Loads one activity by the id passed in the intent, shows its name, description, state and dates,
 * and runs a looping image banner with indicator dots. onCreate binds the views and calls getData;
 * a successful response fills a new Move and then calls setUpView, which builds the banner pages
 * and dots and starts auto-advance. Auto-advance uses mRunnable and mHandler, which share
 * currentItem with the pager's page listener. Share and join need a login, and join sends the
 * stored user id. onDestroy clears the handler queue so the banner stops.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.WelcomeActivity;
import com.alralio.nfuoh.adapter.BannerAdapter;
import com.alralio.nfuoh.coustom.BannerView;
import com.alralio.nfuoh.entity.Move;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.alralio.nfuoh.utils.ShareUtils;
import com.alralio.nfuoh.utils.Test;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityDetailActivity extends BaseActivity {
	private ImageButton mBack, mShare;
	private Button mSubmit;
	private TextView mName, mMessage, mState, mTime, mTimess;
	private CustomProgressDialog dialog;
	private long activityId;
	private BannerView bannerView;
	private ViewPager mBannerViewPager;
	private LinearLayout dotLayout;
	/**
	 * Replaced with a fresh Move on each detail response; setUpView reads every shown field from
	 * it.
	 */
	private Move move = new Move();
	/**
	 * imageList holds one ImageView per banner entry, while dotViewList holds only the dots
	 * actually added to dotLayout, so the two sizes can differ.
	 */
	private List<ImageView> imageList = new ArrayList<ImageView>();
	private List<String> mList;
	private List<View> dotViewList = new ArrayList<View>();
	private String images;
	/**
	 * Banner page index shared by onPageSelected and mRunnable; positions are reduced modulo
	 * imageList.size(), e.g. 300 with 8 images gives 4, then 4 % 2 = 0, the first dot.
	 */
	private int currentItem = 300;
	private static final String TAG = ActivityDetailActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_activity);
		activityId = getIntent().getLongExtra("activityId", 0);
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
		getData();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.detail_activity_back);
		mName = (TextView) findViewById(R.id.detail_activity_name);
		mMessage = (TextView) findViewById(R.id.detail_activity_message);
		mState = (TextView) findViewById(R.id.detail_activity_state);
		mTime = (TextView) findViewById(R.id.detail_activity_time);
		mSubmit = (Button) findViewById(R.id.detail_activity_submit);
		mShare = (ImageButton) findViewById(R.id.activity_detail_share);
		mTimess = (TextView) findViewById(R.id.detail_activity_time_ss);
		mBannerViewPager = (ViewPager) findViewById(R.id.banner_sliding_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.banner_sliding_dot_layout);
		// Starts empty so the only dots are those added by setUpView.
		dotLayout.removeAllViews();
		mShare.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	private void setUpView() {
		// The advertImages text is turned into a list and copied into an ArrayList, so the adds
		// below act on a growable list.
		mList = Test.stringToList(move.getAdvertImage());
		mList = new ArrayList<>(mList);
		Log.i(TAG, "mList" + mList);
		// Two images are repeated to eight so the banner can loop
		if (mList.size() == 2) {
			String temp1 = mList.get(0);
			String temp2 = mList.get(1);
			Log.i(TAG, "tempyi" + temp1 + "temp2" + temp2);
			mList.add(temp1);
			mList.add(temp2);
			mList.add(temp1);
			mList.add(temp2);
			mList.add(temp1);
			mList.add(temp2);
		}

		for (int i = 0; i < mList.size(); i++) {
			ImageView image = new ImageView(this);
			image.getScaleType();
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.nail09)
					.showImageForEmptyUri(R.drawable.nail09)
					.showImageOnFail(R.drawable.nail09).cacheInMemory(true)
					.cacheOnDisc(true).build();
			// Each entry is a path appended to the fixed host; nail09 is shown while loading, for
			// an empty URI and on failure.
			ImageLoader.getInstance().displayImage(
					"http://www.app-host.example" + mList.get(i), image, options);
			imageList.add(image);

			View dotview = new ImageView(this);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.leftMargin = 8;
			mLayoutParams.rightMargin = 8;
			mLayoutParams.bottomMargin = 30;
			// With eight entries only the first two positions get a dot, one per real image; any
			// other count gets one dot per entry.
			if (i < 2 && mList.size() == 8) {
				dotLayout.addView(dotview, mLayoutParams);
				dotViewList.add(dotview);
				Log.i(TAG, "第" + i + "个点");
			} else if (mList.size() != 8) {
				Log.i(TAG, "第" + i);
				dotLayout.addView(dotview, mLayoutParams);
				dotViewList.add(dotview);
			}
		}
		mBannerViewPager.setAdapter(new BannerAdapter(
				ActivityDetailActivity.this, imageList));
		mBannerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				// Maps the pager position to an image index; with eight entries it is folded again
				// to dot 0 or 1, e.g. position 5 gives 5 % 8 = 5, then 5 % 2 = 1, the second dot.
				int newPosition = position % imageList.size();
				if (mList.size() == 8) {
					newPosition %= 2;
					for (int i = 0; i < 2; i++) {
						if (i == newPosition) {
							dotViewList.get(newPosition)
									.setBackgroundResource(R.drawable.icon_dot_pressed);
						} else {
							dotViewList.get(i)
									.setBackgroundResource(R.drawable.icon_dot_normal);
						}
					}
				}
				// For other counts this loop alone marks the dot at newPosition; with eight
				// entries it repeats the same marking over the two dots.
				for (int i = 0; i < dotViewList.size(); i++) {
					if (i == newPosition) {
						dotViewList.get(newPosition)
								.setBackgroundResource(R.drawable.icon_dot_pressed);
					} else {
						dotViewList.get(i)
								.setBackgroundResource(R.drawable.icon_dot_normal);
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
		// Auto-advance runs only when there is more than one image and first fires 2 s after the
		// views are built; a single image stays on page 0.
		if (imageList.size() > 1) {
			mBannerViewPager.setCurrentItem(currentItem);
			mHandler.postDelayed(mRunnable, 2000);
		} else {
			mBannerViewPager.setCurrentItem(0);
		}
		// A code of 0, which a missing "code" also gives, hides the join button; INVISIBLE keeps
		// its space in the layout.
		if (move.getCode() == 0) {
			mSubmit.setVisibility(View.INVISIBLE);
		} else {
			mSubmit.setVisibility(View.VISIBLE);
		}

		mName.setText("活动主题：" + move.getActivityName());
		mMessage.setText("" + move.getDescription());
		mState.setText(move.getState());
		mTime.setText(move.getLaunchaData() + " 至 " + move.getFinishData());
		mTimess.setText("优惠券有效期：" + move.getDeadLine());
	}

	private void getData() {
		dialog.show();
		RequestMethondUtils.setActivityDetail(activityId,
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						JSONObject activityObj = response.optJSONObject("data");
						// Missing keys become 0 or empty text, so setUpView always has values to
						// show.
						move = new Move();
						move.setActivityId(activityObj
								.optLong("activityId", 0));
						move.setActivityName(activityObj.optString(
								"activityName", ""));
						move.setDescription(activityObj.optString(
								"description", ""));
						move.setLaunchaData(activityObj.optString("launchDate",
								""));
						move.setFinishData(activityObj.optString("finishDate",
								""));
						move.setTitleImage(activityObj.optString("titleImage",
								""));
						move.setAdvertImage(activityObj.optString(
								"advertImages", ""));
						move.setDeadLine(activityObj.optString("deadlineDate",
								""));
						move.setCode(activityObj.optInt("code", 0));
						move.setState(activityObj.optString("state", ""));

						// The dialog closes before the views are built; setUpView runs only after
						// a successful response.
						dialog.cancel();
						setUpView();
					}

					@Override
					public void onFailure() {
						dialog.cancel();
						Toast.makeText(ActivityDetailActivity.this,
								"请求超时，稍后再试！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(JSONObject response) {
						dialog.cancel();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_detail_share:
			// Sharing needs a login; otherwise gologin opens the login screen and also closes this
			// one.
			if (SharePreferenceUtils
					.getInstance(this)
					.getLogin()) {
				ShareUtils.showShare(context, getString(R.string.appname),
						"http://www.app-host.example/app/download.html",
						"喔 你的甜蜜 打动了我的心\n让我们一起甜蜜甜蜜\n绽放骄傲的美丽\nhttp://www.app-host.example/app/download.html",
						WelcomeActivity.TEST_IMAGE, "http://www.app-host.example/app/download.html",
						"喔 你的甜蜜 打动了我的心\n让我们一起甜蜜甜蜜\n绽放骄傲的美丽\nhttp://www.app-host.example/app/download.html",
						getString(R.string.appname), "http://www.app-host.example/app/download.html");
			} else {
				gologin();
			}
			break;
		case R.id.detail_activity_submit:
			// Joining needs a login too, and joinActivity sends the user id stored in preferences.
			if (SharePreferenceUtils
					.getInstance(this)
					.getLogin()) {
				joinActivity();
			} else {
				gologin();
			}
			break;
		case R.id.detail_activity_back:
			finish();
			break;
		}
		super.onClick(v);
	}

	private void gologin() {
		Intent intent = new Intent();
		intent.setClass(this, LRActivity.class);
		startActivity(intent);
		this.finish();
	}

	private void joinActivity() {
		RequestMethondUtils.setActivityJoin(
				SharePreferenceUtils.getInstance(this).getUserId(),
				activityId, new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						// A "code" of 1, or no code at all, shows the message and keeps the screen
						// open; any other code shows it and closes the screen.
						if (response.optInt("code", 1) == 1) {
							Toast.makeText(ActivityDetailActivity.this,
									response.optString("message", ""),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ActivityDetailActivity.this,
									response.optString("message", ""),
									Toast.LENGTH_LONG).show();
							finish();
						}
					}

					@Override
					public void onFailure() {
						Toast.makeText(ActivityDetailActivity.this,
								"请求超时，稍后再试！", Toast.LENGTH_LONG).show();
					}

					// A failure that carries a body shows no message.
					@Override
					public void onFailure(JSONObject response) {
					}
				});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the target page index sent by mRunnable.
			mBannerViewPager.setCurrentItem(msg.what);

			super.handleMessage(msg);
		};
	};
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself first to keep the 3 s cycle, until onDestroy removes it. currentItem
			// is also set by onPageSelected, so after a manual swipe the next step continues from
			// that page.
			mHandler.postDelayed(mRunnable, 3000);
			;
			currentItem++;
			// The incremented index travels as the message's what value, so no Bundle is needed.
			mHandler.sendEmptyMessage(currentItem);
		}
	};

	@Override
	protected void onDestroy() {
		// Removes the pending runnable and page messages together; otherwise mRunnable keeps
		// reposting itself and moving a pager that is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
