/*
 * Pays an order from the user's account balance. The starting Intent supplies the payable amount,
 * the order id, a list that is sent to the server and a list of details shown in the list view.
 * onCreate reads those extras, binds the views, fetches user details for the balance and phone
 * number, and registers an SMS SDK callback whose events are forwarded through a Handler. Submit
 * compares the payable amount with the balance and either opens a recharge dialog or calls
 * orderPay. A successful SMS code check also calls orderPay, and a successful payment opens the
 * order list and closes this screen.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.adapter.PayMentListAdapter;
import com.alralio.nfuoh.coustom.MyListView;
import com.alralio.nfuoh.dialog.RechargeDialog;
import com.alralio.nfuoh.entity.User;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccountPayActivity extends BaseActivity {

	private TextView title;

	private EditText mTelphone;
	private EditText mCode;

	private Button mGetCode;

	private Button mSubmit;
	private Button mTopUp;

	private TextView mBalance;

	private ImageButton mBack;

	private MyListView mListview;

	/**
	 * Balance text exactly as the server returned it; it is empty until user details load.
	 */
	private String balance;

	/**
	 * payList is sent to the server as its toString text and detailList feeds the list view.
	 * setData replaces both with the Intent's extras.
	 */
	private List<HashMap<String, Object>> payList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> detailList = new ArrayList<HashMap<String, Object>>();

	private User user = new User();

	/**
	 * Both are read from the Intent and default to 0 when the extra is missing.
	 */
	private double payableAmount;
	private long orderId;

	/**
	 * A 60-second countdown ticking once a second drives the get-code button's label and
	 * clickability.
	 */
	private TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

	private CustomProgressDialog dialog;

	private static String APPKEY = "YOUR_SMSSDK_APPKEY";
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_pay);
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		// setData must run before initInfo, which builds the list adapter from detailList.
		setData();
		initInfo();
		getUser_2();
		// The SDK is initialised before the event handler is registered.
		SMSSDK.initSDK(AccountPayActivity.this, APPKEY, APPSECRET);
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				// The SDK callback does not touch views; it packs event, result and data into a
				// Message for the handler to act on.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};

		SMSSDK.registerEventHandler(eh); // 注册短信回调
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the handlers so SDK events stop reaching this destroyed screen.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Created with no Looper while the activity is built, so handleMessage runs on the thread that
	 * built it, the UI thread, where the toasts and timer start are made.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// On any non-complete result, data is cast to Throwable and only its stack trace is
			// printed.
			if (result == SMSSDK.RESULT_COMPLETE) {
				// Once the SDK confirms the entered code, the order is paid the same way as a
				// direct submit.
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					orderPay();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					// The countdown starts only after the SDK reports the code was sent, not when
					// the button is pressed.
					time.start();// 开始计时
					Toast.makeText(AccountPayActivity.this, "验证码已经发送",
							Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {// 返回支持发送验证码的国家列表

					Toast.makeText(AccountPayActivity.this, "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
			}

		}
	};

	// 接受传递数据
	private void setData() {
		payableAmount = getIntent().getDoubleExtra("payable", 0);
		orderId = getIntent().getLongExtra("orderId", 0);
		payList = (List<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("payList");

		detailList = (List<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("detailsList");
	}

	// 个人账户信息
	private void getUser_2() {
		dialog.show();
		RequestMethondUtils.userDetails(
				SharePreferenceUtils.getInstance(AccountPayActivity.this)
						.getUserId(), new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// 设置用户信息
						user.setUserId(data.optLong("userId", 0));
						user.setUserName(data.optString("username", ""));
						user.setUserCode(data.optString("userCode", ""));
						user.setNativeName(data
								.optString("nativeName", ""));
						user.setNickName(data.optString("nickName", ""));
						user.setHeadUrl(data.optString("picture", ""));
						user.setBalance(data.optString("balance", ""));
						user.setScore(data.optInt("score", 0));
						user.setCoupon(data.optInt("coupon", 0));
						balance = data.optString("balance", "");
						mBalance.setText("¥" + balance);
						// Overwrites the phone number taken from preferences with the server's
						// username.
						mTelphone.setText(data.optString("username", ""));
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
						Toast.makeText(AccountPayActivity.this,
								response.optString("message", ""),
								Toast.LENGTH_LONG).show();
						dialog.cancel();
					}

					@Override
					public void onFailure() {
						dialog.cancel();
						Toast.makeText(AccountPayActivity.this, "加载失败", Toast.LENGTH_LONG).show();
					}
				});
	}

	//初始化
	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("支付");

		mSubmit = (Button) findViewById(R.id.account_pay_submit);
		mTopUp = (Button) findViewById(R.id.account_pay_top_up);

		mTelphone = (EditText) findViewById(R.id.account_pay_telphone);
		mCode = (EditText) findViewById(R.id.account_pay_code);

		mGetCode = (Button) findViewById(R.id.account_pay_getcode);

		mBalance = (TextView) findViewById(R.id.account_pay_balance);

		mListview = (MyListView) findViewById(R.id.account_pay_listview);

		mTelphone.setText(SharePreferenceUtils.getInstance(
				AccountPayActivity.this).getTelPhone());

		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mTopUp.setOnClickListener(this);
		mGetCode.setOnClickListener(this);

		PayMentListAdapter mAdapter = new PayMentListAdapter(this, detailList);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_pay_getcode:// 验证码
			if (!TextUtils.isEmpty(mTelphone.getText().toString())) {
				// "86" is passed to the SDK as the country code for the number in the field.
				SMSSDK.getVerificationCode("86", mTelphone.getText().toString()); // 发送短信验证
			} else {
				Toast.makeText(AccountPayActivity.this, "电话不能为空",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.account_pay_submit:// 提交支付
			// balance is the server's string, parsed here. For example, payable 120.5 against
			// "100.00" opens the recharge dialog. Otherwise the order is paid straight from the
			// balance, with no SMS code needed. A balance not known (no reply yet, a refusal, or
			// none in the reply) counts as 0.00, as on the preferential pay screen.
			if (payableAmount > Double.valueOf(TextUtils.isEmpty(balance) ? "0.00" : balance) && payableAmount >= 0) {
				// 弹出充值
				showRechargeDialog();
			} else {//余额付款，无需验证码
				 orderPay();
			}
			break;
		case R.id.account_pay_top_up:// 充值
			Intent intent = new Intent();
			intent.setClass(AccountPayActivity.this, TopUpActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
		super.onClick(v);
	}

	//展示充值dialog
	private void showRechargeDialog() {
		final RechargeDialog rechargeDialog = new RechargeDialog(this,
				R.style.CustomDialogStyle);
		rechargeDialog.showDialog();
		// 设置取消按钮监听
		rechargeDialog.mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rechargeDialog.dismiss();
			}
		});
		// 设置提交按钮监听
		rechargeDialog.mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AccountPayActivity.this, TopUpActivity.class);
				startActivity(intent);
				rechargeDialog.dismiss();
			}
		});
	}

	// 确定支付
	private void orderPay() {
		// The payment list is sent as the text that List.toString builds from its maps.
		RequestMethondUtils.orderPay(orderId, payList.toString(),
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						// A missing code counts as 1, so it is handled like a refusal and the
						// server's message is shown. Any other code counts as success.
						int code = response
								.optInt("code", 1);
						if (code == 1) {
							Toast.makeText(AccountPayActivity.this,
									response.optString("message", ""),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(AccountPayActivity.this, "支付成功！",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							intent.setClass(AccountPayActivity.this,
									OrderListActivity.class);
							startActivity(intent);
							AccountPayActivity.this.finish();
						}
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
						Toast.makeText(AccountPayActivity.this, "支付失败！",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Built as TimeCount(60000, 1000): each tick shows whole seconds left, for example 59000
		 * ms left gives 59 followed by the seconds suffix.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mGetCode.setText("重新验证");
			mGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button stays unclickable through the countdown, and onFinish makes it clickable
			// again with a retry label.
			mGetCode.setClickable(false);
			mGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
