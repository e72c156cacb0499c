/*
 * Shows the payment screen for an order and picks the coupon to apply to it. setData reads the
 * order id and the payment-part list from the launching Intent. userCouponData then loads the
 * coupons the server allows for that order, shows the first one and records it in payList. Picking
 * another coupon in CouponsListActivity records that one in payList as well. setData and initInfo
 * must both run before userCouponData, because its callback uses the received list and the
 * couponName view. The submit button only shows a toast.
 */
package com.alralio.nfuoh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.dialog.RechargeDialog;
import com.alralio.nfuoh.entity.Coupon;
import com.alralio.nfuoh.entity.Order;
import com.alralio.nfuoh.pop.CustomProgressDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.alralio.nfuoh.utils.SharePreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePayActivity extends BaseActivity {

	//标题
	private TextView  title;
	//返回
	private ImageButton mBack;
	//选择优惠券
	private LinearLayout couponLayout;
	//优惠券
	private TextView  couponName;
	//RadioGroup
	private RadioGroup mRadiogroup;
	private RadioButton mAccount,mWeixin,mZhiFuBao;
	//提交
	private  Button  mSubmit;
	
	private CustomProgressDialog dialog;
	//传递的数据
	private String amountPayable,cardIds;
	/**
	 * couponPrice holds the face value of the coupon applied last; it is set when the list loads
	 * and again when the user picks one.
	 */
	private double payPrice = 0 ,cardPrice = 0,couponPrice = 0,balance=0;
	private long orderId;
	
	/**
	 * Replaced by a fresh list on each successful load, and handed whole to CouponsListActivity
	 * when the coupon row is tapped.
	 */
	private List<Coupon> couponList = new ArrayList<Coupon>();
	
	private Order order = new Order();
	
	private Coupon coupon = new Coupon();
	
	/**
	 * Request code that onActivityResult matches to recognise the coupon picker's result.
	 */
	private static final int USE_COUPON_CODE = 1;
	
	/**
	 * Each entry is one payment part; a coupon part has the keys "paymentType" (value "优惠券") and
	 * "couponId" (the coupon's holdId).
	 */
	private List<HashMap<String, Object>> payList = new ArrayList<HashMap<String, Object>>();//提交订单的data
	
	private List<HashMap<String, Object>> detailList = new ArrayList<HashMap<String, Object>>();//传递的data

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_preferentail);
	    // Shown while coupons load and cancelled by the request callbacks.
	    dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
	    
	    setData();
	
		initInfo();
		
		// The card id list is passed as the ids the server should exclude from usable coupons.
		userCouponData(orderId,cardIds);
		
	}
	//获取数据
	private void setData(){
		orderId = getIntent().getLongExtra("orderId", 0);
	    // Replaces the empty default list with the caller's list, so coupon entries added later
	    // extend the list that was received.
	    payList = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("payList");
		detailList = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("detailsList");
	}

	//初始化
	private void initInfo(){
		mBack = (ImageButton)findViewById(R.id.btn_back);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("支付");

		couponLayout = (LinearLayout)findViewById(R.id.preferentail_payment_coupon_layout);
		
		couponName = (TextView)findViewById(R.id.preferentail_payment_coupon_name);
		
		mRadiogroup = (RadioGroup)findViewById(R.id.preferentail_payment_radiogroup);
		mAccount = (RadioButton)findViewById(R.id.preferentail_payment_account);
		mWeixin = (RadioButton)findViewById(R.id.preferentail_payment_wx);
		mZhiFuBao = (RadioButton)findViewById(R.id.preferentail_payment_zfb);
		
		mSubmit = (Button)findViewById(R.id.preferentail_payment_submit);
	
		
		mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					default:
						break;
				}
				
			}
		});

		mBack.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		mSubmit.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		//提交
		case R.id.preferentail_payment_submit:
			// Submission only shows a toast; no payment request is made here.
			Toast.makeText(context,"美女，不要着急哦，即将开放！",Toast.LENGTH_LONG).show();
			break;
		//选择优惠券
		case R.id.preferentail_payment_coupon_layout:
			Intent intent = new Intent(this, CouponsListActivity.class);
			intent.putExtra("style", 1);
			// Sent as a Serializable extra, which relies on the list and its Coupon elements being
			// serializable.
			intent.putExtra("coupons", (Serializable) couponList);
			startActivityForResult(intent, USE_COUPON_CODE);
			break;
		}
		super.onClick(v);
	}
	
	
	//充值提示框
	private void showRechargeDialog(){
		// Final so the button listeners below can dismiss the same dialog; cancel only closes it,
		// while submit opens TopUpActivity and then closes it.
		final RechargeDialog rechargeDialog = new RechargeDialog(this, R.style.CustomDialogStyle);
		rechargeDialog.showDialog();
		
		rechargeDialog.mCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rechargeDialog.dismiss();
			}
		});
		
		//充值界面
		rechargeDialog.mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PrePayActivity.this, TopUpActivity.class);
				startActivity(intent);
				rechargeDialog.dismiss();
			}
		});
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	//加载优惠券数据
	private void userCouponData(long orderId,String excludeids){
		//开始加载
		dialog.show();
		// The user id comes from SharePreferenceUtils. Each of the three callbacks cancels the
		// progress dialog; the success path does so only after parsing.
		RequestMethondUtils.couponsUsableList(SharePreferenceUtils.getInstance(this).getUserId(), orderId, excludeids, new RequestMethondUtils.CallBack() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A new list per response keeps a repeated load from stacking coupons onto the
					// old ones.
					couponList = new ArrayList<Coupon>();
					JSONArray jsonArray = response.optJSONArray("data"); 
					for (int i = 0; i < jsonArray.length(); i++) {  
						
					    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					    
					    Coupon coupon = new Coupon();
					    coupon.setHoldId(jsonObject.optLong("holdId", 0));
					    coupon.setHoldCode(jsonObject.optString("holdCode",""));
					    coupon.setDeadLineDate(jsonObject.optString("deadlineDate",""));
					    coupon.setType(jsonObject.optString("type"));
					    // A missing state defaults to "未使用".
					    coupon.setState(jsonObject.optString("state", "未使用"));
					    // shopCoupon, coupon and activity are optional nested objects; when one is
					    // absent, the fields it would fill are left unset.
					    JSONObject shareObj = jsonObject.optJSONObject("shopCoupon");
					    if (shareObj != null) {
						    coupon.setFullAmount(shareObj.optString("fullAmount"));
						    coupon.setSubtractAmount(shareObj.optString("subtractAmount"));
					    }
					   
					    JSONObject couponObj = jsonObject.optJSONObject("coupon");
					    if (couponObj != null) {
						    coupon.setCouponId(couponObj.optLong("couponId", 0));
						    coupon.setCouponName(couponObj.optString("couponName", ""));
						    coupon.setFaceValues(couponObj.optDouble("faceValue", 0));
						    coupon.setLimitedQty(couponObj.optInt("limitedQty", 0));
						    coupon.setOrderValues(couponObj.optInt("orderValue", 0));
						    coupon.setReleaseQty(couponObj.optInt("releaseQty", 0));
						    coupon.setConsumeQty(couponObj.optInt("consumeQty", 0));
						    coupon.setReleaseAmt(couponObj.optInt("releaseAmt", 0));
						    coupon.setConsumeQmt(couponObj.optInt("consumeAmt", 0));
						    coupon.setCouponImage(couponObj.optString("couponImage", ""));
						    
						    JSONObject activityObj = couponObj.optJSONObject("activity");
						    if (activityObj != null) {
						    	coupon.setDescription(activityObj.optString("description", ""));
							    coupon.setLaunchDate(activityObj.optString("launchDate", ""));
							    coupon.setFinishDate(activityObj.optString("finishDate", ""));
							}
					    }
					    
					    couponList.add(coupon);
					   
		            }
					// For example, if the server returns coupon A with face value 10 and coupon B
					// with 5, A's name is shown, couponPrice becomes 10, and {paymentType=优惠券,
					// couponId=A's holdId} is appended.
					if (couponList.size() > 0) {
						couponName.setText(couponList.get(0).getCouponName());
						couponPrice = couponList.get(0).getFaceValues();
					
						//HashMap集合
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("paymentType", "优惠券");
						map.put("couponId", couponList.get(0).getHoldId());
						payList.add(map);
					}else {
						// With no usable coupon, "0张" is shown and payList is left unchanged.
						couponName.setText("0张");
					}
					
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
				dialog.cancel();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so backing out of the picker keeps the current
		// coupon.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case USE_COUPON_CODE:
				coupon  = (Coupon) data.getSerializableExtra("coupon");
				couponName.setText(coupon.getCouponName());
				couponPrice = coupon.getFaceValues();
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("paymentType","优惠券");
				map.put("couponId", coupon.getHoldId());
				// Appended: coupon entries added earlier stay in payList.
				payList.add(map);
				
				
				break;
			default:
				break;
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
