/*
 * Resets a forgotten password in two steps. The get-code button checks the phone number and the
 * new password, then asks the server to text a code. Submit checks the code with the server and,
 * on success, sends the reset. An SMS content observer and an SMSSDK event handler run alongside
 * and feed received codes and SDK results back through two Handlers on the main thread. A
 * 60-second TimeCount locks the get-code button between requests, and a successful reset returns
 * the phone and password to the caller as the activity result.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.service.SmsObsever;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgotPwdActivity extends BaseActivity {
	private ImageButton mBack;
	private EditText mTelphone, mCode, mPassword;
	private Button mGetCode, mSubmit, mEdit;
	private TextView title;
	private CustomProgressDialog dialog;
	private static String APPKEY = "YOUR_SMSSDK_APP_KEY";
	private static String APPSECRET = "YOUR_SMSSDK_APP_SECRET";
	private SmsObsever mObserver;
	private int sms_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd);
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		// 注册短信监听器
		mObserver = new SmsObsever(this, mHandler);
		Uri uri = Uri.parse("content://sms");
		// Watches the whole sms provider tree (notifyForDescendants is true), so a change under
		// any message URI reaches mObserver; it is unregistered in onPause.
		this.getContentResolver().registerContentObserver(uri, true, mObserver);
		// Views are bound before initSDK because the SDK results handled by handler read these
		// text fields.
		initInfo();
		initSDK();
	}

	private void initSDK() {
		SMSSDK.initSDK(this, APPKEY, APPSECRET);
		// afterEvent copies event, result and data into a Message and posts it to handler, so all
		// UI work for SDK results happens in handleMessage on the main thread where handler was
		// created.
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};
		SMSSDK.registerEventHandler(eh);
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("重置密码 ");
		mSubmit = (Button) findViewById(R.id.forgot_pwd_submit);
		mEdit = (Button) findViewById(R.id.forgot_pwd_edit);
		mTelphone = (EditText) findViewById(R.id.forgot_pwd_telphone);
		mCode = (EditText) findViewById(R.id.forgot_pwd_code);
		mGetCode = (Button) findViewById(R.id.forgot_pwd_getcode);
		mPassword = (EditText) findViewById(R.id.forgot_pwd_password);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mEdit.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button's background switches to the pressed drawable once the password has
				// at least one character and back to normal when it is cleared; this changes only
				// the look, not whether the button can be clicked.
				if (mPassword.getText().length() > 0) {
					mGetCode.setBackgroundResource(R.drawable.bt_square_pressed);
				} else {
					mGetCode.setBackgroundResource(R.drawable.bt_square_normal);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes every SMSSDK event handler, including the one from initSDK, so no results arrive
		// after the activity is gone.
		SMSSDK.unregisterAllEventHandler();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Fed by SmsObsever; only messages whose what is 666 are handled, and their obj string
			// is written into the code field so the user need not type it.
			if (msg.what == 666) {
				mCode.setText((String) msg.obj + "");
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onCreate, which does not run again on resume, so after
		// the first pause the observer no longer fills in codes.
		this.getContentResolver().unregisterContentObserver(mObserver);
	}

	/**
	 * Sends the phone number and the new password with the progress dialog showing. The dialog is
	 * cancelled on success and on the no-argument failure. On success both values go into the
	 * result Intent as username and password with RESULT_OK, so the caller receives them, and the
	 * activity finishes.
	 */
	private void resetPassword() {
		dialog.show();
		RequestMethondUtils.resetPassword(mTelphone.getText().toString(),
				mPassword.getText().toString(), new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						ForgotPwdActivity.this.dialog.cancel();
						Toast.makeText(ForgotPwdActivity.this, "密码重置成功",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("username", mTelphone.getText()
								.toString());
						intent.putExtra("password", mPassword.getText()
								.toString());
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onFailure(JSONObject response) {
					}

					@Override
					public void onFailure() {
						ForgotPwdActivity.this.dialog.cancel();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.forgot_pwd_submit:
			// If any field is empty, the first empty one in the order phone, password, code gets a
			// toast, and the method returns without calling super.onClick.
			if (TextUtils.isEmpty(mTelphone.getText().toString())
					|| TextUtils.isEmpty(mPassword.getText().toString())
					|| TextUtils.isEmpty(mCode.getText().toString())) {
				if (mTelphone.getText().toString().equals("")) {
					Toast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (mPassword.getText().toString().equals("")) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
					return;
				} else if (mCode.getText().toString().equals("")) {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				if (!TextUtils.isEmpty(mCode.getText())) {
					// The server checks the code first, and resetPassword runs only from this
					// success callback, so the password is never sent before the code verifies; a
					// no-argument failure shows a wrong-code toast.
					RequestMethondUtils.verify(mTelphone.getText().toString(),
							mCode.getText().toString(), new RequestMethondUtils.CallBack() {

								@Override
								public void onSuccess(JSONObject response) {
									resetPassword();
								}

								@Override
								public void onFailure(JSONObject response) {
								}

								@Override
								public void onFailure() {
									Toast.makeText(ForgotPwdActivity.this,
											"验证码有误", Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.forgot_pwd_getcode:
			// Sending a code needs both phone and password filled in, so the new password is
			// chosen before the code is requested.
			if (TextUtils.isEmpty(mTelphone.getText().toString())
					|| TextUtils.isEmpty(mPassword.getText().toString())) {
				if ((mTelphone.getText().toString().equals(""))) {
					Toast.makeText(this, "请输入手机号！", Toast.LENGTH_LONG).show();
					return;
				} else if (mPassword.getText().toString().equals("")) {
					Toast.makeText(this, "请输入密码！", Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				// Example: phone 10000000000 with password abcdef passes and the request is sent;
				// the same phone with abc clears the password field and asks for a longer one.
				if (isMobile(mTelphone.getText().toString())
						&& mPassword.getText().length() >= 6) {
					if (!TextUtils.isEmpty(mTelphone.getText().toString())) {
						RequestMethondUtils.sendMsgs(this, mTelphone.getText()
								.toString(), new RequestMethondUtils.CallBack() {
							@Override
							public void onSuccess(JSONObject response) {
								Toast.makeText(ForgotPwdActivity.this, "验证码发送成功",
										Toast.LENGTH_SHORT).show();
								// The 60-second countdown starts only after the server confirms
								// the text was sent, so a failed request leaves the button
								// clickable.
								time.start();
							}

							@Override
							public void onFailure(JSONObject response) {
							}

							@Override
							public void onFailure() {
							}
						});
					} else {
						Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
					}
				} else {
					if (!isMobile(mTelphone.getText().toString())) {
						Toast.makeText(this, "手机号不合法！", Toast.LENGTH_LONG)
								.show();
						return;
					} else {
						Toast.makeText(this, "密码位数太低，请重新输入密码！", Toast.LENGTH_LONG)
								.show();
						mPassword.setText("");
						return;
					}
				}
			}
			break;
		}
		// Reached only when no validation branch returned early.
		super.onClick(v);
	}

	/**
	 * 正则表达式判断手机号是否合法
	 * 
	 */
	public static boolean isMobile(String phone) {

		// matches() requires the whole string to fit: a 1 followed by exactly ten digits, 11 in
		// all. So 10000000000 passes, while ten digits, spaces or a leading + fail.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	/**
	 * Handles SMSSDK results on the main thread. A completed code submission repeats the
	 * empty-field checks and needs at least six password characters before it calls resetPassword;
	 * otherwise it clears the code. A completed code request starts the countdown. Any result that
	 * is not complete has its data cast to Throwable and the stack trace printed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					if (TextUtils.isEmpty(mTelphone.getText().toString())
							|| TextUtils.isEmpty(mCode.getText().toString())
							|| TextUtils.isEmpty(mPassword.getText().toString())) {
						if (mTelphone.getText().toString().equals("")) {
							Toast.makeText(ForgotPwdActivity.this, "请输入手机号！",
									Toast.LENGTH_LONG).show();
						} else if (mCode.getText().toString().equals("")) {
							Toast.makeText(ForgotPwdActivity.this, "请输入验证码！",
									Toast.LENGTH_LONG).show();
						} else if (mPassword.getText().toString().equals("")) {
							Toast.makeText(ForgotPwdActivity.this, "请输入密码！",
									Toast.LENGTH_LONG).show();
						}
					} else {
						if (mPassword.getText().length() >= 6) {
							resetPassword();

						} else {
							mCode.setText("");
							Toast.makeText(ForgotPwdActivity.this,
									"密码位数太低，请至少输入6位密码", Toast.LENGTH_LONG).show();
						}
					}
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					time.start();
					Toast.makeText(ForgotPwdActivity.this, "验证码已经发送",
							Toast.LENGTH_SHORT).show();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
					Toast.makeText(ForgotPwdActivity.this, "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				((Throwable) data).printStackTrace();
			}
		}
	};

	/********* 获取验证码按钮倒计时 ***********/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// After the full 60 s the button is clickable again and shows the retry text.
			mGetCode.setText("重新验证");
			mGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetCode.setClickable(false);

			// Integer division drops the fraction, so 59,999 ms left shows 59秒. Every tick
			// disables the button, which keeps it locked until onFinish re-enables it.
			mGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * One instance is reused for each send; start() restarts the 60000 ms count with 1000 ms
	 * ticks.
	 */
	private TimeCount time = new TimeCount(60000, 1000);

	/********************* 到时后重新生成随机数 *************************/
	class TimeCount1 extends CountDownTimer {
		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Math.random() lies in [0, 1), so the product plus 100000 lies in [100000, 1000000),
			// and the cast truncates it to a six-digit number from 100000 to 999999.
			int randNum1 = (int) (Math.random() * 900000.0d + 100000.0d);
			SharePreferenceUtils.getInstance(getApplicationContext()).setNumber(
					randNum1);
		}
	}

	/**
	 * Counts down five minutes (60 * 5 * 1000 = 300000 ms) with 1 s ticks that do nothing; only
	 * onFinish has an effect.
	 */
	private TimeCount1 time2 = new TimeCount1(60 * 5 * 1000, 1000);

}
