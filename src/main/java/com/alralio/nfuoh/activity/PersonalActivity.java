/*
 * A personal centre that shows the cached profile from SharePreferenceUtils, fetches the unread
 * message count, and sends a tap on each row to that row's screen. The user id comes from the
 * launching intent's applicanId extra; it is used for the count and passed on to the show and
 * friend screens. Returning from the message screen fetches the count again. Leaving by the back
 * button or the back key always returns RESULT_OK.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseActivity {

	private ImageButton mBack;
	private CircleImageView mThumb;
	private TextView mName, mMiaoshu, mMsgNumber;
	private LinearLayout mOrderLayout, mWalletLayout, mMessageLayout, mShowLayout,
			mFriendLayout, mCircleLayout, mCollectLayout;

	/**
	 * Read from the intent extra applicanId; 0 when the extra is absent.
	 */
	private long userId;// 当前用户id

	/**
	 * Only the message screen is started for a result.
	 */
	private static final int MESSAGE_REQUEST_CODE = 1;// 消息回退码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		userId = getIntent().getLongExtra("applicanId", 0);
		initInfo();
		setData();
		getNoticeCount();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.personal_back);
		mThumb = (CircleImageView) findViewById(R.id.personal_thumb);
		mName = (TextView) findViewById(R.id.personal_name);
		mMiaoshu = (TextView) findViewById(R.id.personal_miaoshu);
		mMsgNumber = (TextView) findViewById(R.id.personal_msg_number);
		mOrderLayout = (LinearLayout) findViewById(R.id.personal_order_layout);
		mWalletLayout = (LinearLayout) findViewById(R.id.personal_wallet_layout);
		mMessageLayout = (LinearLayout) findViewById(R.id.personal_message_layout);
		mShowLayout = (LinearLayout) findViewById(R.id.personal_show_layout);
		mFriendLayout = (LinearLayout) findViewById(R.id.personal_friend_layout);
		mCircleLayout = (LinearLayout) findViewById(R.id.personal_circle_layout);
		mCollectLayout = (LinearLayout) findViewById(R.id.personal_ll_collect);

		mBack.setOnClickListener(this);
		mOrderLayout.setOnClickListener(this);
		mWalletLayout.setOnClickListener(this);
		mMessageLayout.setOnClickListener(this);
		mShowLayout.setOnClickListener(this);
		mFriendLayout.setOnClickListener(this);
		mCircleLayout.setOnClickListener(this);
		mCollectLayout.setOnClickListener(this);
	}

	/**
	 * 头像、昵称、等级，取自登录时保存的用户信息
	 */
	private void setData() {
		SharePreferenceUtils preference = SharePreferenceUtils.getInstance(this);
		// One placeholder covers loading, an empty URI and failure, so a user without a picture
		// still gets the default head.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.head_no)
				.showImageForEmptyUri(R.drawable.head_no)
				.showImageOnFail(R.drawable.head_no).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The stored head path is appended to the server host.
		ImageLoader.getInstance().displayImage(
				"http://www.nailshop.example" + preference.getHeadUrl(), mThumb, options);
		mName.setText(preference.getNickName());
		// Worked case: grade 3 and activeness 2 print as "3级2蜜芽堡主".
		mMiaoshu.setText(preference.getConsumeGrading() + "级" + preference.getConsumeActiveness() + "蜜芽堡主");
	}

	/**
	 * 未读消息数
	 */
	private void getNoticeCount() {
		RequestMethondUtils.noticeCount(userId, new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				// Missing data counts as 0. The badge hides at zero and otherwise shows the
				// number, so 5 shows "5".
				int count = data == null ? 0 : data.optInt("count", 0);
				mMsgNumber.setText(String.valueOf(count));
				mMsgNumber.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}

			// On failure the badge keeps whatever it showed before.
			@Override
			public void onFailure() {
			}

			@Override
			public void onFailure(JSONObject response) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every case; only the chosen branch sets its class and extras.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.personal_back:
			backPage();
			break;
		case R.id.personal_order_layout:// 我的订单
			intent.setClass(this, OrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_wallet_layout:// 我的钱包
			intent.setClass(this, WalletActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_message_layout:// 我的消息
			intent.setClass(this, MsgActivity.class);
			// Started for a result so the unread count can be fetched again on return.
			startActivityForResult(intent, MESSAGE_REQUEST_CODE);
			break;
		case R.id.personal_show_layout:// 我的秀
			// The show and friend screens receive this user's id as the person to show.
			intent.putExtra("userId", userId);
			intent.putExtra("userName", SharePreferenceUtils.getInstance(this).getNickName());
			intent.putExtra("picture", SharePreferenceUtils.getInstance(this).getHeadUrl());
			intent.setClass(this, ShowNailActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_friend_layout:// 我的蜜友
			intent.putExtra("userId", userId);
			intent.setClass(this, GirlFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_circle_layout:// 蜜友圈
			intent.setClass(this, GirlFriendsCircleActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_ll_collect:// 我的收藏
			intent.setClass(this, CollectionActivity.class);
			startActivity(intent);
			break;
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backPage too, so both ways out return the same result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回首页，首页据此刷新头像
	 */
	private void backPage() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so the count refreshes even when the message screen is
		// cancelled.
		if (requestCode == MESSAGE_REQUEST_CODE) {
			getNoticeCount();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
