/*
 * Runs the registration screen: it collects phone, password twice, verification code, nickname and
 * telephone, checks them, requests an SMS code, verifies it and then registers the account. A
 * content observer on the SMS provider posts message 666 to mHandler, which fills the code field
 * from an incoming message. SMS SDK callbacks are relayed through the field handler. The code
 * button calls sendMsgs and starts a 60-second countdown; the submit button calls verify, whose
 * success triggers registerData. A successful registration stores the user, the default address
 * and the login flag in shared preferences, then returns to MainActivity.
 */
package com.alralio.nfuoh.activity;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.entity.Address;
import com.alralio.nfuoh.entity.User;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.service.SmsObsever;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * 注册页面
 */
@SuppressLint("ResourceAsColor")
public class RegisterFragment extends BaseFragment {
	// 账户，密码两次输入，验证码，昵称，电话，注册按钮，取消按钮
	private EditText mAcount, mPassWord, mRepeatPassWord, mVerifyCode, mNickname, mTelPhone;
	private Button mSubmit,mCancle,mSetCode;
	private TextView mRead;
	/**
	 * 60000 ms in total with a tick every 1000 ms, so the code button counts down about 60 seconds
	 * before it can be clicked again.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	/**
	 * 300000 ms is five minutes; when it finishes, TimeCount1 writes a new random six-digit number
	 * to preferences.
	 */
	private TimeCount1 time2 = new TimeCount1(300000, 1000);// 5分钟
	private SmsObsever mObserver;
	private String phString;
	private int sms_code;
	// 初始化SDK
	private static String APPKEY = "YOUR_SMSSDK_APPKEY";// 应用的APPKEY
	private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";// 应用的APPSECRET
	/**
	 * Set only at the end of initSDK, after the event handler is registered; onResume and
	 * onDestroy touch the SDK only when it is true.
	 */
	private boolean ready;
	// 进度条
	private CustomProgressDialog dialog;

	/**
	 * Message 666 carries the code string in obj, and it replaces whatever is in the code field;
	 * other what values are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 666) {
				mVerifyCode.setText((String) msg.obj+"");
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated with a null root, so the layout's root layout params are not resolved against
		// container.
		return inflater.inflate(R.layout.activity_register, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		dialog = new CustomProgressDialog(getActivity(),"正在注册...", R.anim.frame3);
		mObserver = new SmsObsever(getActivity(), mHandler);
		Uri uri = Uri.parse("content://sms");
		getActivity().getContentResolver().registerContentObserver(uri, true,
				mObserver);
		// initInfo depends on getView(), which is non-null here because onCreateView has already
		// returned the inflated layout.
		initInfo();
		initSDK();
	}

	private void initSDK() {
		// 初始化短信SDK
		SMSSDK.initSDK(getActivity(), APPKEY, APPSECRET, true);
		// Copies event into arg1, result into arg2 and data into obj, then forwards them to
		// handler, so the UI work runs on that handler's thread.
		EventHandler eh = new EventHandler() {
			
			@Override
			public void afterEvent(int event, int result, Object data) {
				// event表示类型，result表示结果，如果事件处理成功，result为-1（小于0也是失败），data为返回数据
				Message msg = new Message();
		        msg.arg1 = event;
		        msg.arg2 = result;
		        msg.obj = data;
		        handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh);
		ready = true;
	}
	
	
	
	/**
	 * On RESULT_COMPLETE, a submitted code schedules registerData after 1000 ms, a requested code
	 * starts the 60-second countdown with a toast, and a country list only shows a toast. Any
	 * other result casts data to Throwable and prints its stack trace.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            if (result == SMSSDK.RESULT_COMPLETE) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                	// This local Handler shadows the field of the same name and is used only to
                	// delay the registration.
                	Handler handler = new Handler();
                	
                	handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							registerData();
						}
					}, 1000);
                    
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                	time.start();
                	Toast.makeText(RegisterFragment.this.getActivity(), "验证码已经发送", Toast.LENGTH_SHORT)
                    .show();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {//返回支持发送验证码的国家列表
                	Toast.makeText(RegisterFragment.this.getActivity(), "获取国家列表成功", Toast.LENGTH_SHORT)
                    .show();
                }
            } else {
                 ((Throwable) data).printStackTrace();
            }
		};
	};
	
	private void initInfo() {
		mAcount = (EditText) getView().findViewById(R.id.register_ed_phone);
		mPassWord = (EditText) getView().findViewById(R.id.register_ed_pwd);
		mRepeatPassWord = (EditText) getView().findViewById(R.id.register_ed_pwd_two);
		mVerifyCode = (EditText) getView().findViewById(R.id.register_ed_code);
		mNickname = (EditText) getView().findViewById(R.id.register_ed_nickname);
		mTelPhone = (EditText) getView().findViewById(R.id.register_ed_tel_name);
		
		mSubmit = (Button) getView().findViewById(R.id.register_bt_submit);
		mCancle = (Button) getView().findViewById(R.id.register_bt_cancle);
		mSetCode = (Button) getView().findViewById(R.id.register_bt_code);
		mRead = (TextView) getView().findViewById(R.id.register_bt_read);
		// All four clickable views share this fragment's onClick, which dispatches on the view id.
		mRead.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mSetCode.setOnClickListener(this);
		mCancle.setOnClickListener(this);
		mRepeatPassWord
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@SuppressLint("ResourceAsColor")
					@Override
					public void afterTextChanged(Editable s) {
						// Only the background changes: pressed once the repeat field has any text,
						// normal when it is empty. Clickability is left alone.
						if (mRepeatPassWord.getText().length() > 0) {
							mSetCode.setBackgroundResource(R.drawable.bt_square_pressed);
						} else {
							mSetCode.setBackgroundResource(R.drawable.bt_square_normal);
						}
					}
				});
	}
	
	@Override
	  public void onClick(View v) {
        Intent intent = new Intent();
        switch(v.getId()) {
        case R.id.register_bt_submit:
        	// If any of account, password, code or nickname is empty, only the first empty one is
        	// reported, in that order, and the method returns before super.onClick. The telephone
        	// field is not required.
        	if (TextUtils.isEmpty(mAcount.getText().toString())||TextUtils.isEmpty(mPassWord.getText().toString())
					||TextUtils.isEmpty(mVerifyCode.getText().toString())||TextUtils.isEmpty(mNickname.getText().toString())) {
				if (mAcount.getText().toString().equals("")) {
					Toast.makeText(RegisterFragment.this.getActivity(), "账户不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (mPassWord.getText().toString().equals("")) {
					Toast.makeText(RegisterFragment.this.getActivity(), "密码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (mVerifyCode.getText().toString().equals("")) {
					Toast.makeText(RegisterFragment.this.getActivity(), "验证码不能为空", Toast.LENGTH_LONG).show();
					return;
				}
				if (mNickname.getText().toString().equals("")) {
					Toast.makeText(RegisterFragment.this.getActivity(), "昵称不能为空", Toast.LENGTH_LONG).show();
					return;
				}
			}else{
				// A mismatch clears both password fields and uses break, so super.onClick still
				// runs, unlike the early returns above.
				if (mPassWord.getText().toString().equals(mRepeatPassWord.getText().toString())) {
					
				} else {
					Toast.makeText(RegisterFragment.this.getActivity(), "两次密码输入不一致，请重新输入！", Toast.LENGTH_LONG).show();
					mPassWord.setText("");
					mRepeatPassWord.setText("");
					break;
				}
				
				// Length is checked after equality, so "abc12" typed twice matches but is still
				// rejected for having 5 characters.
				if (mPassWord.getText().length()>=6) {
					
				}else{
				
					Toast.makeText(RegisterFragment.this.getActivity(), "密码位数太低，请至少输入6位密码！", Toast.LENGTH_LONG).show();
					break;
				}
				
				if (TextUtils.isEmpty(mVerifyCode.getText())) {
					Toast.makeText(RegisterFragment.this.getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				
				// Only onSuccess continues to registerData. The argument-less failure shows a
				// wrong-code toast, and the JSON failure does nothing.
				RequestMethondUtils.verify(mAcount.getText().toString(), mVerifyCode.getText().toString(), new RequestMethondUtils.CallBack() {
					
					@Override
					public void onSuccess(JSONObject response) {
						registerData();
					}
					
					@Override
					public void onFailure() {
						Toast.makeText(RegisterFragment.this.getActivity(), "验证码有误", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onFailure(JSONObject response) {
						
					}
				});
				
			}
			break;
        case R.id.register_bt_cancle:
        	intent.setClass(RegisterFragment.this.getActivity(), MainActivity.class);
        	// CLEAR_TOP brings back an existing MainActivity in the task and drops the activities
        	// above it; this activity then finishes.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			RegisterFragment.this.getActivity().finish();
        	break;
        case R.id.register_bt_code:
        	// The code button needs account, password and repeat password; only the first missing
        	// one is reported, followed by a return.
        	if (TextUtils.isEmpty(mAcount.getText().toString())||TextUtils.isEmpty(mPassWord.getText().toString())
					||TextUtils.isEmpty(mRepeatPassWord.getText().toString())) {
				
				if (mAcount.getText().toString().equals("")) {
					Toast.makeText(RegisterFragment.this.getActivity(), "请输入手机号！", Toast.LENGTH_LONG).show();
					return;
				}
				if (mPassWord.getText().toString().equals("")) {
					Toast.makeText(RegisterFragment.this.getActivity(), "请输入密码！", Toast.LENGTH_LONG).show();
					return;
				}
				if (mRepeatPassWord.getText().toString().equals("")) {
					Toast.makeText(RegisterFragment.this.getActivity(), "请确认密码！", Toast.LENGTH_LONG).show();
					return;
				}
			}else{
				
				// The number format is checked before the passwords; an invalid number ends the
				// branch with a toast.
				if (isMobile(mAcount.getText().toString())) {
					
				} else {
					Toast.makeText(RegisterFragment.this.getActivity(), "电话号码不合法", Toast.LENGTH_LONG).show();
					break;
				}
				
				
				//判断两次密码输入是否一致
				if (mPassWord.getText().toString().equals(mRepeatPassWord.getText().toString())) {
					if (mPassWord.getText().length()>=6) {
						if (!TextUtils.isEmpty(mAcount.getText().toString())) {
							// On success the server's "message" is shown and the countdown starts.
							// If "message" is missing, the JSONException is caught and the
							// countdown does not start.
							RequestMethondUtils.sendMsgs(getActivity(), mAcount.getText().toString(), new RequestMethondUtils.CallBack() {
								
								String message;
								@Override
								public void onSuccess(JSONObject response) {
									try {
										message = response.getString("message");
										
										Toast.makeText(RegisterFragment.this.getActivity(), message, Toast.LENGTH_LONG).show();
										time.start();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onFailure(JSONObject response) {
									try {
										Toast.makeText(RegisterFragment.this.getActivity(), response.getString("message"), Toast.LENGTH_LONG).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onFailure() {
									
								}
							});
						}else{
							Toast.makeText(getActivity(), "电话不能为空", Toast.LENGTH_LONG).show();
						}
					}else{
					
						Toast.makeText(RegisterFragment.this.getActivity(), "密码位数太低，请至少输入6位密码！", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(RegisterFragment.this.getActivity(), "两次密码输入不一致，请从新输入！", Toast.LENGTH_LONG).show();
					mRepeatPassWord.setText("");
				}
				// This runs after the password checks whether or not they passed, so it records
				// the account text even when no request was sent.
				phString = mAcount.getText().toString();
			}
			break;
        case R.id.register_bt_read:
        	intent.setClass(RegisterFragment.this.getActivity(), AgreementActivity.class);
        	startActivity(intent);
        	break;
        }
        // Reached after every branch that ends with break, but skipped by the early returns in the
        // empty-field checks.
        super.onClick(v);
    }
	
	
	/**
	 * Shows the progress dialog and sends the trimmed account, password, nickname (passed twice)
	 * and telephone; each callback cancels the dialog.
	 */
	private void registerData() {
		dialog.show();
		RequestMethondUtils.userRegister(
				mAcount.getText().toString().trim(),
				mPassWord.getText()
						.toString().trim(),
				mNickname.getText()
						.toString().trim(),mNickname.getText()
				.toString().trim(), mTelPhone.getText().toString().trim(),
				new RequestMethondUtils.CallBack() {
					
					
					@Override
					public void onSuccess(JSONObject response) {
						Toast.makeText(RegisterFragment.this.getActivity(), "注册成功", Toast.LENGTH_LONG).show();
						
						// Every user field falls back to 0 or "" when its key is missing from
						// data.
						JSONObject data = response.optJSONObject("data");
						User user = new User();
						user.setUserId(data.optLong("userId", 0));
						user.setUserName(data.optString("username", ""));
						user.setNativeName(data.optString("nativeName", ""));
						user.setNickName(data.optString("nickName",""));
						user.setGender(data.optString("gender", ""));
						user.setTelPhone(data.optString("telephone", ""));
						user.setBalance(data.optString("balance", ""));
						user.setScore(data.optInt("score", 0));
						user.setCoupon(data.optInt("coupon", 0));
						user.setHeadUrl(data.optString("picture", ""));
						user.setUserCode(data.optString("userCode", ""));
						
						// The default address is stored only when the response carries one;
						// otherwise the stored default is left unchanged.
						JSONObject jsonObject = data.optJSONObject("address");
						if (jsonObject!=null) {
							Address address = new Address();
							address.setAddressId(jsonObject.optLong("addressId", 0));
							address.setCoustomerId(jsonObject.optLong("customerId", 0));
							address.setProvince(jsonObject.optString("province", ""));
							address.setCity(jsonObject.optString("city", ""));
							address.setAddress(jsonObject.optString("address", ""));
							address.setLongitude(jsonObject.optDouble("longitude", 0));
							address.setLatitude(jsonObject.optDouble("latitude", 0));
							SharePreferenceUtils.getInstance(RegisterFragment.this.getActivity()).setDefaultAddress(address);
						}
						
						JSONObject consumeActivenessObj = data.optJSONObject("consumeActiveness");
						if (consumeActivenessObj!=null) {
							// The grade names default to fixed labels when consumeActiveness or
							// consumeGrading is absent from the response.
							user.setConsumeActiveness(consumeActivenessObj.optString("gradeName", ""));
						} else {
							user.setConsumeActiveness("初出茅庐");
						}
						JSONObject consumeGradingObj = data.optJSONObject("consumeGrading");
						if (consumeGradingObj!=null) {
							user.setConsumeGrading(consumeGradingObj.optString("gradeName", ""));
						} else {
							user.setConsumeGrading("跳跳糖");
						}
						
						// User and login flag are saved before MainActivity starts, so the next
						// screen can read them.
						SharePreferenceUtils.getInstance(RegisterFragment.this.getActivity()).setUser(user);
						SharePreferenceUtils.getInstance(RegisterFragment.this.getActivity()).setLogin(true);
						
						Intent inent = new Intent();
						inent.setClass(RegisterFragment.this.getActivity(), MainActivity.class);
						inent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(inent);
						RegisterFragment.this.getActivity().finish();
						
						dialog.cancel();
						
					}
					
					@Override
					public void onFailure() {
						
						// The argument-less failure is always reported as an existing
						// registration.
						Toast.makeText(RegisterFragment.this.getActivity(), "您已经注册过！", Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
					
					@Override
					public void onFailure(JSONObject response) {
						Toast.makeText(RegisterFragment.this.getActivity(), response.optString("message"), Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
	}
	
	/**
	 * Each tick disables the code button and shows the whole seconds left; finishing re-enables it
	 * with the retry label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mSetCode.setText("重新验证");
			mSetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mSetCode.setClickable(false);
			// Integer division truncates, e.g. 59500 ms shows "59秒".
			mSetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	// 验证码验证
	class TimeCount1 extends CountDownTimer {

		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			// nextInt(900000) yields 0 to 899999, and adding 100000 gives 100000 to 999999, always
			// six digits.
			int number = new SecureRandom().nextInt(900000) + 100000;
			SharePreferenceUtils.getInstance(RegisterFragment.this.getActivity()).setNumber(number);
		}

	}

	/**
	 * 判断手机格式是否正确
	 * 
	 * @param mobile
	 * @return false 为不合法，true为合法
	 */
	public static boolean isMobile(String mobile) {
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false before matching. String.matches requires the whole
		// string to match, so "13812345678" passes while "12812345678" and "+8613812345678" fail.
		if (TextUtils.isEmpty(mobile))
			return false;
		else
			return mobile.matches(telRegex);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the observer registration in onActivityCreated.
		getActivity().getContentResolver().unregisterContentObserver(mObserver);
		if(ready){
			SMSSDK.unregisterAllEventHandler();
			}
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// Runs only after initSDK has initialised the SDK and set ready.
		if(ready){
			//获取新好友个数
			SMSSDK.getNewFriendsCount();
			
			}
		super.onResume();
	}
}
