/*
 * Runs the payment screen for an order: it reads the amounts and payment list from the Intent,
 * loads the user's balance and usable coupons from the server, confirms an SMS code, and submits
 * the payment list. setData must run before initInfo, because initInfo shows the amounts it stored
 * and passes orderId and cardIds to userCouponData. That call applies the first usable coupon,
 * lowering mqt and adding a coupon entry to payList. Submitting sends payList through orderPay; if
 * mqt is still above zero, MoneyPay is opened for that amount, and its OK result closes this
 * screen with OK as well.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.net.Uri;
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

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.coustom.MyListView;
import com.alralio.nfuoh.db.DBManager;
import com.alralio.nfuoh.dialog.TelphoneDialog;
import com.alralio.nfuoh.entity.Coupon;
import com.alralio.nfuoh.entity.User;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.service.SmsObsever;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayActivity extends BaseActivity {

	private DBManager db;
	private TextView yhq;
	private TextView czkyh;
	private TextView cskyh;
	private TextView qt;
	private TextView yhqyh;
	private TextView mBalance;
	private MyListView mListview;
	private EditText mCode, mTelphone;
	/**
	 * mqt is the amount still to pay after the other entries; it starts from the "qt" extra and
	 * the coupon lowers it. mcheap is the discount shown, which grows by the coupon's value; mczk,
	 * mcouponPrice, mreal and mcskyh are only displayed.
	 */
	private double mcardPrice = 0.0 ,mcouponPrice = 0.0 ,mtotal = 0.0 ,mmoney = 0.0 ,mczk = 0.0 ,mreal = 0.0 ,mcskyh = 0.0 ,myhqyh =0.0 ,mcheap = 0.0 ,mqt = 0.0;
	private Button mSubmit, mTopUp;
	private String balance,shopName;
	private String myhq;
	private double payableAmount;
	private long orderId;
	/**
	 * Entries built up for orderPay, one map per payment such as {paymentType, amount} or
	 * {paymentType, couponId}; setData replaces this list with the one from the Intent.
	 */
	private List<HashMap<String, Object>> payList = new ArrayList<HashMap<String, Object>>();
	private List<HashMap<String, Object>> detailList = new ArrayList<HashMap<String, Object>>();
	public static final int PAY_SUCCESS = 101;
	private User user = new User();
	private List<Coupon> couponList = new ArrayList<Coupon>();
	private CustomProgressDialog dialog;

	private SmsObsever mObserver;
	private Button mGetCode;
	private TextView title;
	private ImageButton mBack;

	private static String APPKEY = "YOUR_APP_KEY";
	private static String APPSECRET = "YOUR_APP_SECRET";
	private int sms_code;
	private String cardIds;
	private String orderNo;// 订单编号

	private TextView total,cheap,czk,csk;
	
	/**
	 * Counts down 60 seconds, one tick per second, on the get-code button after a code is sent.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	
	/**
	 * Runs for 5 minutes; when it finishes it stores a new random six-digit number in preferences.
	 */
	private TimeCount1 time2 = new TimeCount1(300000, 1000);
	/**
	 * Set once the remaining-amount entry has been added to payList, so pressing submit again
	 * after cancelling the confirm dialog does not add it twice.
	 */
	private boolean isS = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_account_pay);
		db = new DBManager(this);
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
		mObserver = new SmsObsever(PayActivity.this, mHandler);
		Uri uri = Uri.parse("content://sms");
		// The observer watches the SMS provider and its sub-URIs, and it reports to mHandler;
		// onPause unregisters it.
		getContentResolver().registerContentObserver(uri, true, mObserver);
		setData();
		initInfo();
		// Shows the shared progress dialog, which userCouponData also shows and cancels.
		getUser_2();
	}
	private void setData(){
		orderId = getIntent().getLongExtra("orderId", 0);
		// These casts depend on the caller having put List<HashMap> values under these keys.
		payList = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("payList");
		detailList = (List<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("detailsList");
		mtotal = getIntent().getDoubleExtra("total", 0);
		mcheap = getIntent().getDoubleExtra("cheap", 0);
		mczk = getIntent().getDoubleExtra("czk",0);
		mcouponPrice = getIntent().getDoubleExtra("czkyh",0);
		mreal = getIntent().getDoubleExtra("csk",0);
		mcskyh = getIntent().getDoubleExtra("cskyh",0);
		mqt = getIntent().getDoubleExtra("qt",0);
		cardIds= getIntent().getStringExtra("cardIdList");
		shopName = getIntent().getStringExtra("shopName");
		orderNo = getIntent().getStringExtra("orderNo");
	}
	/**
	 * Fetches the user's details and fills the user entity, the balance label and the phone field;
	 * the dialog is cancelled only on success.
	 */
	private void getUser_2() {
		dialog.show();
		RequestMethondUtils.userDetails(
				SharePreferenceUtils.getInstance(this).getUserId(),
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						user.setUserId(data.optLong("userId", 0));
						user.setUserName(data.optString("username", ""));
						user.setUserCode(data.optString("userCode", ""));
						user.setNativeName(data.optString("nativeName", ""));
						user.setNickName(data.optString("nickName", ""));
						user.setHeadUrl(data.optString("picture", ""));
						user.setBalance(data.optString("balance", ""));
						user.setScore(data.optInt("score", 0));
						user.setCoupon(data.optInt("coupon", 0));
						balance = data.optString("balance", "");
						mBalance.setText("¥" + balance);
						// Replaces the phone number from preferences, which initInfo set, with the
						// server's username field.
						mTelphone.setText(data.optString("username", ""));
						dialog.cancel();
					}

					@Override
					public void onFailure() {
					}

					@Override
					public void onFailure(JSONObject response) {
					}
				});
	}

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
		
		total = (TextView) findViewById(R.id.total);
		cheap = (TextView) findViewById(R.id.cheap);
		czk = (TextView) findViewById(R.id.czk);
		czkyh = (TextView) findViewById(R.id.czkyh);
		csk = (TextView) findViewById(R.id.csk);
		cskyh = (TextView) findViewById(R.id.cskyh);
		yhq = (TextView) findViewById(R.id.yhq);
		yhqyh = (TextView) findViewById(R.id.yhqyh);
		qt = (TextView) findViewById(R.id.qt);
		mTelphone.setText(SharePreferenceUtils.getInstance(this).getTelPhone());
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mTopUp.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		// Doubles are shown by string concatenation, so 10 shows as "10.0" and 12.5 as "12.5".
		total.setText(""+mtotal);
		czk.setText(""+mczk);
		czkyh.setText(""+mcouponPrice);
		csk.setText(""+mreal);
		cskyh.setText(""+mcskyh);
		// The card ids from the Intent are passed as ids to exclude when the server lists usable
		// coupons.
		userCouponData(orderId,cardIds);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.account_pay_getcode:
			// A code is requested only for a non-empty phone field; the 60-second countdown starts
			// only after the server reports success.
			if(!TextUtils.isEmpty(mTelphone.getText().toString()))
			RequestMethondUtils.sendMsgs(this, mTelphone.getText().toString(), new RequestMethondUtils.CallBack() {

				@Override
				public void onSuccess(JSONObject response) {
					Toast.makeText(PayActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
					time.start();
					
				}

				@Override
				public void onFailure() {
					
				}

				@Override
				public void onFailure(JSONObject response) {
					
				}
			});
			else {
				Toast.makeText(this, "电话不能为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.account_pay_submit:

			// After the server accepts the code: with mqt 0.0, payment goes straight through; with
			// mqt 40.0, the first press adds an entry {amount 40.0} and asks for confirmation, and
			// later presses only ask again.
			if (!TextUtils.isEmpty(mCode.getText())) {
				RequestMethondUtils.verify(mTelphone.getText().toString(), mCode.getText().toString(), new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						if (mqt == 0.0) {
							orderPay();
						}else if(!isS){
							HashMap<String, Object> cardMap = new HashMap<String, Object>();
							cardMap.put("paymentType", "支付宝");
							cardMap.put("amount", mqt);
							payList.add(cardMap);
							isS=true;
							showTel();
						}else{
							showTel();
						}
					}
					
					@Override
					public void onFailure() {
						Toast.makeText(PayActivity.this, "验证码有误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(JSONObject response) {
						
					}
				});
				
				
			} else {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.account_pay_top_up:
			// 点击充值
			Intent intent = new Intent();
			intent.setClass(PayActivity.this, TopUpActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		// The base class handles every click after this switch, whichever button was pressed.
		super.onClick(v);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mObserver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled, and the base class is called only for them; PAY_SUCCESS
		// comes back from MoneyPay, and this screen passes OK on and closes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PAY_SUCCESS:
				this.setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 确认支付方式后发起支付
	 */
	public void showTel() {
		// Cancelling the dialog leaves payList as it is, including any entry already added, so a
		// later submit can confirm it again.
		final TelphoneDialog phoneDialog = new TelphoneDialog(this,
				R.style.CustomDialogStyle1);
		phoneDialog.showDialog();
		phoneDialog.phone.setText("您的订单支付方式已选定，请确认，并完成后续支付。（温馨提醒：一旦确认不可更改哦！）");
		phoneDialog.mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneDialog.cancel();

			}
		});
		phoneDialog.mSubmit.setText("确认");
		phoneDialog.mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneDialog.cancel();
				orderPay();

			}
		});

	}

	private void orderPay() {
		// The list is sent as its toString form, e.g. "[{paymentType=..., amount=40.0}]"; the key
		// order within each map is not fixed.
		RequestMethondUtils.orderPay(orderId, payList.toString(),
				new RequestMethondUtils.CallBack() {

					@Override
					public void onSuccess(JSONObject response) {
						// A code of 1, or a missing code since the default is 1, is treated as a
						// rejection and its message is shown; the local table is cleared in both
						// branches.
						if (response.optInt("code", 1) == 1) {
							Toast.makeText(PayActivity.this,
									response.optString("message", ""),
									Toast.LENGTH_LONG).show();
							db.clearTable();
						} else {
							db.clearTable();
							// Nothing is left to pay, so the order list opens with CLEAR_TOP and
							// the order number; otherwise MoneyPay collects mqt, and its result
							// reaches onActivityResult under PAY_SUCCESS.
							if (mqt == 0.0) {
								Toast.makeText(PayActivity.this, "支付成功！",
										Toast.LENGTH_LONG).show();
								Intent intent1 = new Intent();
								intent1.setClass(PayActivity.this,
										OrderListActivity.class);
								intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent1.putExtra("coupon_share", 1);
								intent1.putExtra("orderNo", orderNo);
								startActivity(intent1);
								PayActivity.this.finish();
							} else {
								Intent intent = new Intent(PayActivity.this,
										MoneyPay.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("payList",
										(Serializable) payList);
								intent.putExtra("mqt", mqt);
								intent.putExtra("shopName", shopName);
								intent.putExtra("orderNo", orderNo);
								intent.putExtra("orderType", "DD-");
								startActivityForResult(intent, PAY_SUCCESS);
							}
						}
					}

					@Override
					public void onFailure() {
						Toast.makeText(PayActivity.this, "支付失败！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(JSONObject response) {
						
					}
				});
	}

	/**
	 * Receives messages from SmsObsever; a message with what 666 carries a code string, which is
	 * put into the code field.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 666) {
				mCode.setText((String) msg.obj + "");
			}
		}
	};
	
/**
 * Reads an event from arg1 and a result from arg2; result -1 goes to the event branches, and any
 * other result casts obj to Throwable and prints it.
 */
Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event="+event);
			if (result == -1) {
				if (event == 3) {
					orderPay();
				//获取验证码成功
				}else if (event == 2) {
					time.start();
					Toast.makeText(PayActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
				}else if (event == 1) {//返回支持发送验证码的国家列表
					Toast.makeText(PayActivity.this, "获取国家列表成功", Toast.LENGTH_SHORT).show();
				}
			}else {
				((Throwable)data).printStackTrace();
			}
			
		};
	
	};	
	/**
	 * Turns the get-code button into a countdown and blocks taps until the time is up.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When time runs out, the button works again and any typed code is cleared, so a fresh
			// code has to be requested.
			mGetCode.setText("重新验证");
			mGetCode.setClickable(true);
			if (!TextUtils.isEmpty(mCode.getText())) {
				mCode.setText("");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mGetCode.setClickable(false);
			mGetCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	
	class TimeCount1 extends CountDownTimer {

		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			
			// Math.random() is in [0, 1), so the value lies in [100000, 999999.99…) and the int
			// cast makes it 100000 to 999999.
			SharePreferenceUtils.getInstance(getApplicationContext()).setNumber((int) (Math.random()*900000+100000));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
	}
	
	
	/**
	 * Loads the user's usable coupons for this order, leaving out excludeids, and builds Coupon
	 * objects from each entry; the nested coupon and activity objects are optional, so their
	 * fields keep their defaults when absent.
	 */
	private void userCouponData(long orderId , String excludeids) {
		dialog.show();
		RequestMethondUtils.couponsUsableList(SharePreferenceUtils
				.getInstance(this).getUserId(), orderId , excludeids,
				new RequestMethondUtils.CallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							// A new list each time, so coupons from an earlier load are not kept.
							couponList = new ArrayList<Coupon>();
							JSONArray jsonArray = response
									.optJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = (JSONObject) jsonArray
										.get(i);
								Coupon coupon = new Coupon();
								coupon.setHoldId(jsonObject.optLong("holdId", 0));
								coupon.setHoldCode(jsonObject.optString("holdCode",
										""));
								coupon.setDeadLineDate(jsonObject.optString(
										"deadlineDate", ""));
								JSONObject couponObj = jsonObject
										.optJSONObject("coupon");
								if (couponObj != null) {
									coupon.setCouponId(couponObj.optLong("couponId",
											0));
									coupon.setCouponName(couponObj.optString(
											"couponName", ""));
									coupon.setFaceValues(couponObj.optDouble(
											"faceValue", 0.0));
									coupon.setLimitedQty(couponObj.optInt(
											"limitedQty", 0));
									coupon.setOrderValues(couponObj.optInt(
											"orderValue", 0));
									coupon.setReleaseQty(couponObj.optInt(
											"releaseQty", 0));
									coupon.setConsumeQty(couponObj.optInt(
											"consumeQty", 0));
									coupon.setReleaseAmt(couponObj.optInt(
											"releaseAmt", 0));
									coupon.setConsumeQmt(couponObj.optInt(
											"consumeAmt", 0));
									coupon.setCouponImage(couponObj.optString(
											"couponImage", ""));
									JSONObject activityObj = couponObj
											.optJSONObject("activity");
									if (activityObj != null) {
										coupon.setDescription(activityObj.optString(
												"description", ""));
										coupon.setLaunchDate(activityObj.optString(
												"launchDate", ""));
										coupon.setFinishDate(activityObj.optString(
												"finishDate", ""));
									}
								}
								couponList.add(coupon);
							}
							// Only index 0 is used, so the server's order decides which coupon is
							// applied.
							if (couponList.size() > 0) {
								yhq.setText(couponList.get(0).getCouponName());
								myhqyh =  couponList.get(0)
								.getFaceValues();
								yhqyh.setText(myhqyh+"");
								// Only the first usable coupon is applied: its face value comes
								// off the amount still to pay and is added to the discount, e.g.
								// qt 50.0 with a 10.0 coupon shows 40.0; a coupon worth more than
								// the rest leaves 0.0 to pay.
								mqt = Math.max(mqt - myhqyh, 0);
								mcheap = mcheap +myhqyh;
								qt.setText(mqt+"");
								cheap.setText(mcheap+"");
								HashMap<String, Object> map =new HashMap<String, Object>();
								map.put("paymentType", "优惠券");
								// The hold id, not the coupon id, is sent under the key
								// "couponId".
								map.put("couponId", couponList.get(0).getHoldId());
								payList.add(map);
							}else {
								yhq.setText("无可用优惠券");
								yhqyh.setText(myhqyh+"");
								qt.setText(mqt+"");
								cheap.setText(mcheap+"");
							}
							
							// The dialog is cancelled here only after parsing finishes without a
							// JSONException.
							dialog.cancel();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						dialog.cancel();
					}

					@Override
					public void onFailure(JSONObject response) {
						
					}
				});
	}
}
