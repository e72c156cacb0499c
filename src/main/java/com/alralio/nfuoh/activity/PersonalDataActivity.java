/*
 * Shows a friend applicant's profile, fetched by applicant id, and when opened for a pending
 * request lets the user accept or ignore it. The intent extras noticeId, applicanId, stype and
 * state decide what is fetched and whether the answer buttons appear. Both answers share one
 * callback and on success leave through backPage with RESULT_OK. That is the same result as
 * pressing back, so the caller cannot tell them apart by result.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.coustom.CircleImageView;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 好友请求——申请人资料，同意或忽略
 */
public class PersonalDataActivity extends BaseActivity {

	private CustomProgressDialog dialog;
	private ImageButton mBack;
	private CircleImageView mThumb;
	private TextView mNickName, mUserName, mGender, mBirthday, mEmail, mQq, mWx, mOccupation;
	private LinearLayout mMsgLayout;
	private Button mAgree, mRefused;

	private long noticeId;// 消息id
	private long applicanId;// 申请人id
	private int stype;// 1:同意或忽略
	private String state;// 消息状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		noticeId = getIntent().getLongExtra("noticeId", 0);
		applicanId = getIntent().getLongExtra("applicanId", 0);
		stype = getIntent().getIntExtra("stype", 0);
		// state may be null; the checks below put the constant first, so a null state counts as
		// still pending.
		state = getIntent().getStringExtra("state");
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		initInfo();
		getData();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.personal_data_back);
		mThumb = (CircleImageView) findViewById(R.id.personal_data_thumb);
		mNickName = (TextView) findViewById(R.id.personal_data_nickname);
		mUserName = (TextView) findViewById(R.id.personal_data_username);
		mGender = (TextView) findViewById(R.id.personal_data_gender);
		mBirthday = (TextView) findViewById(R.id.personal_data_birthday);
		mEmail = (TextView) findViewById(R.id.personal_data_email);
		mQq = (TextView) findViewById(R.id.personal_data_qq);
		mWx = (TextView) findViewById(R.id.personal_data_wx);
		mOccupation = (TextView) findViewById(R.id.personal_data_occupation);
		mMsgLayout = (LinearLayout) findViewById(R.id.personal_data_msg_layout);
		mAgree = (Button) findViewById(R.id.personal_data_agree);
		mRefused = (Button) findViewById(R.id.personal_data_refused);

		mBack.setOnClickListener(this);
		mAgree.setOnClickListener(this);
		mRefused.setOnClickListener(this);
		// A request already agreed or refused shows no buttons.
		if (stype == 1 && !"已同意".equals(state) && !"已拒绝".equals(state)) {
			mMsgLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 申请人资料
	 */
	private void getData() {
		// The spinner stays up until a callback runs, and all three callbacks close it.
		dialog.show();
		RequestMethondUtils.userDetails(applicanId, new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				if (data != null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.head_no)
							.showImageForEmptyUri(R.drawable.head_no)
							.showImageOnFail(R.drawable.head_no).cacheInMemory(true)
							.cacheOnDisc(true).build();
					// The picture field is a path appended to the server host.
					ImageLoader.getInstance().displayImage(
							"http://www.nailshop.example" + data.optString("picture", ""), mThumb, options);
					mNickName.setText(data.optString("nickName", ""));
					mUserName.setText(data.optString("username", ""));
					mGender.setText(data.optString("gender", ""));
					mBirthday.setText(data.optString("birthDay", ""));
					mEmail.setText(data.optString("email", ""));
					mQq.setText(data.optString("qq", ""));
					mWx.setText(data.optString("weixin", ""));
					mOccupation.setText(data.optString("education", ""));
				}
				dialog.cancel();
			}

			@Override
			public void onFailure() {
				dialog.cancel();
			}

			@Override
			public void onFailure(JSONObject response) {
				// Error responses show the server's own message text.
				Toast.makeText(PersonalDataActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
				dialog.cancel();
			}
		});
	}

	/**
	 * 同意或忽略好友请求，成功后返回消息列表
	 */
	private void answer(final boolean agree) {
		// Built once and handed to whichever request runs; agree only picks the toast text.
		RequestMethondUtils.CallBack callBack = new RequestMethondUtils.CallBack() {

			@Override
			public void onSuccess(JSONObject response) {
				Toast.makeText(PersonalDataActivity.this, agree ? "已同意" : "已忽略", Toast.LENGTH_SHORT).show();
				backPage();
			}

			@Override
			public void onFailure() {
				// Stays on the screen so the user can answer again.
				Toast.makeText(PersonalDataActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(JSONObject response) {
			}
		};
		// The acting user is the one logged in, read from preferences, while applicanId is the
		// other party.
		long userId = SharePreferenceUtils.getInstance(this).getUserId();
		if (agree) {
			RequestMethondUtils.userAcceptFriend(noticeId, userId, applicanId, callBack);
		} else {
			RequestMethondUtils.userRefuseFriend(noticeId, userId, applicanId, callBack);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_data_back:
			backPage();
			break;
		case R.id.personal_data_agree:
			answer(true);
			break;
		case R.id.personal_data_refused:
			answer(false);
			break;
		}
		super.onClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also returns RESULT_OK through backPage.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void backPage() {
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
