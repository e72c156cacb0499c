/*
 * Shows the payment screen for an order that may also use count cards, and settles how the
 * remainder is paid. setData reads the order id, card ids, payable amount, card price and payment
 * parts from the Intent. The usable coupons, minus those card ids, are loaded, and the chosen one
 * is added to detailsList. userDiscountData sends detailsList to orderCalculate, fills the shared
 * order and balance, then opens the recharge dialog or calls payGoData. payGoData builds the
 * display rows and a prepaid-deposit part and passes both to AccountPayActivity. The submit button
 * only shows a toast.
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

public class PreferentailPayMentActivity extends BaseActivity{
	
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
	 * cardPrice comes from the Intent (0 when absent). balance is set from the server's customer
	 * object and compared with the amount still owed.
	 */
	private double payPrice = 0 ,cardPrice = 0,couponPrice = 0,balance=0;
	private long orderId;
	
	private List<Coupon> couponList = new ArrayList<Coupon>();
	
	/**
	 * Filled by userDiscountData and read by payGoData, so payGoData only has amounts once that
	 * response has been parsed.
	 */
	private Order order = new Order();
	
	private Coupon coupon = new Coupon();
	
	private static final int USE_COUPON_CODE = 1;
	
	private List<HashMap<String, Object>> cardList = new ArrayList<HashMap<String, Object>>();
	
	/**
	 * The payment-part list: received under "payList", extended with coupon entries and then a
	 * "预存款" entry, and sent on under "payList".
	 */
	private List<HashMap<String, Object>> detailsList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_preferentail);
	    dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame3);
	    
	    setData();
	
		initInfo();
		
		// Coupons are queried with the card id list as the ids to exclude; the id list is null
		// when the Intent has no "cardIdList".
		userCouponData(orderId,cardIds);
		
	}
	//获取数据
	private void setData(){
		orderId = getIntent().getLongExtra("orderId", 0);
		cardIds = getIntent().getStringExtra("cardIdList");
		amountPayable = getIntent().getStringExtra("amountPayable");
		cardPrice = getIntent().getDoubleExtra("cardPrice", 0);
		
		detailsList = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("payList");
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
		// Created up front but used only by the coupon-picker case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		//提交
		case R.id.preferentail_payment_submit:
			Toast.makeText(context,"美女，不要着急哦，即将开放！",Toast.LENGTH_LONG).show();
			break;
		//选择优惠券
		case R.id.preferentail_payment_coupon_layout:
			intent.setClass(this, CouponsListActivity.class);
			intent.putExtra("style", 1);
			intent.putExtra("coupons", (Serializable) couponList);
			startActivityForResult(intent, USE_COUPON_CODE);
			break;
		}
		super.onClick(v);
	}
	
	//请求优惠后的数据
		private void userDiscountData(){
			// The payment parts are sent in the string form that List and HashMap toString
			// produce, such as [{paymentType=优惠券, couponId=12}], not as JSON.
			RequestMethondUtils.orderCalculate(orderId, detailsList.toString(),  new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject data = response.optJSONObject("data");
				
				// All amounts are stored as the server's strings, defaulting to "" when a key is
				// missing.
				order.setAmountDiscount(data.optString("amountDiscount", ""));//账户折扣金额
				order.setAmountOriginal(data.optString("amountOriginal", ""));//账户原总金额
				order.setAmountPayable(data.optString("amountPayable", ""));//账户应付金额
				order.setAmountScore(data.optString("amountScore",""));//积分抵扣金额
				order.setAmountCard(data.optString("amountCard", ""));//卡券抵扣金额
				order.setAmountWallet(data.optString("amountWallet", ""));//钱包抵扣金额
				order.setAmountCoupon(data.optString("amountCoupon", ""));//优惠券抵扣金额
				order.setAmountMoney(data.optString("amountCoupon", ""));
				order.setAmountDeducted(data.optString("amountDeducted",""));//账户抵扣金额
				order.setAmountConcession(data.optString("amountConcession",""));//优惠金额总和
				
				JSONObject customerObj = data.optJSONObject("customer");
				if (customerObj != null) {
					order.setDiscount(customerObj.optString("discount", ""));
					// The balance arrives as a string, defaults to "0.00" when absent and is
					// parsed to a double; a non-numeric value throws NumberFormatException.
					balance = Double.valueOf(customerObj.optString("balance", "0.00"));
				}
				
				// The amount left for the account is the original total minus the card, coupon and
				// discount deductions, e.g. 100 − 30 − 10 − 6 = 54. Each of these strings must be
				// numeric, because Double.valueOf throws on the empty default.
				double money = Double.valueOf(order.getAmountOriginal())-Double.valueOf(order.getAmountCard())-Double.valueOf(order.getAmountCoupon())
						-Double.valueOf(order.getAmountDiscount());
				// With 54 owed, a balance of 50 opens the recharge dialog and a balance of 60
				// proceeds to payGoData; an amount equal to the balance counts as enough.
				if (money > balance) {
					//余额不足调用充值
					showRechargeDialog();
				}else{
					//余额充足调用购买
					payGoData();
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
	
	//充值提示框
	private void showRechargeDialog(){
		// Final so the button listeners can dismiss this same dialog instance.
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
				intent.setClass(PreferentailPayMentActivity.this, TopUpActivity.class);
				startActivity(intent);
				rechargeDialog.dismiss();
			}
		});
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 确定购买：整理明细并跳转到账户支付
	 */

	private void payGoData(){
		// Builds six display rows in a fixed order, each a map with a "name" label and a "price"
		// text; the price rows use a "¥" prefix, and the discount-rate row uses a "%" suffix
		// instead.
		List<HashMap<String,Object>> showList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> showMap = new HashMap<String, Object>();
		showMap.put("name", "消费总额:");
		showMap.put("price", "¥" + order.getAmountOriginal());
		showList.add(showMap);
		
		HashMap<String, Object> showMap1 = new HashMap<String, Object>();
		showMap1.put("name", "次数卡扣减:");
		showMap1.put("price", "¥" + order.getAmountCard());
		showList.add(showMap1);
	
		HashMap<String, Object> showMap2 = new HashMap<String, Object>();
		showMap2.put("name", "优惠券扣减:");
		showMap2.put("price", "¥" + order.getAmountCoupon());
		showList.add(showMap2);
		
		HashMap<String, Object> showMap3 = new HashMap<String, Object>();
		showMap3.put("name", "账户折扣金额:");
		showMap3.put("price", "¥" + order.getAmountDiscount());
		showList.add(showMap3);
		
		HashMap<String, Object> showMap4 = new HashMap<String, Object>();
		showMap4.put("name", "账户应付金额:");
		showMap4.put("price", "¥" + order.getAmountPayable());
		showList.add(showMap4);
		
		HashMap<String, Object> showMap5 = new HashMap<String, Object>();
		showMap5.put("name", "账户折扣率:");
		showMap5.put("price", order.getDiscount() + "%");
		showList.add(showMap5);
		
		// Adds the prepaid-deposit part, using the same formula that userDiscountData compared
		// with the balance, so with the earlier numbers the amount is 54.0.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("paymentType", "预存款");
		map.put("amount", (Double.valueOf(order.getAmountOriginal())-Double.valueOf(order.getAmountCard())-Double.valueOf(order.getAmountCoupon())
				-Double.valueOf(order.getAmountDiscount())));
		detailsList.add(map);
		
		// Prints both lists to standard output.
		System.out.println("======"+detailsList.toString()+"\n"+showList.toString());
		
		Intent intent = new Intent();
		// The display rows travel under "detailsList" and the payment parts under "payList",
		// matching the extra names this screen itself reads its payment list from.
		intent.putExtra("detailsList", (Serializable)showList);
		intent.putExtra("payList", (Serializable)detailsList);
		// The payable amount is recomputed with the same formula and sent as a double.
		intent.putExtra("payable", (Double.valueOf(order.getAmountOriginal())-Double.valueOf(order.getAmountCard())
				-Double.valueOf(order.getAmountCoupon())-Double.valueOf(order.getAmountDiscount())));
		intent.putExtra("orderId", orderId);
		intent.setClass(PreferentailPayMentActivity.this, AccountPayActivity.class);
		startActivity(intent);
		// Finishing here means going back from AccountPayActivity does not return to this screen.
		finish();
	}
	
	
	
	//加载优惠券数据
	private void userCouponData(long orderId,String excludeids){
		//开始加载
		dialog.show();
		// Coupon loading and parsing follow the same steps as the order's coupon load, except that
		// entries go to detailsList.
		RequestMethondUtils.couponsUsableList(SharePreferenceUtils.getInstance(this).getUserId(), orderId, excludeids, new RequestMethondUtils.CallBack() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A fresh list per response keeps repeated loads from accumulating coupons.
					couponList = new ArrayList<Coupon>();
					JSONArray jsonArray = response.optJSONArray("data"); 
					for (int i = 0; i < jsonArray.length(); i++) {  
						
					    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					    
					    Coupon coupon = new Coupon();
					    coupon.setHoldId(jsonObject.optLong("holdId", 0));
					    coupon.setHoldCode(jsonObject.optString("holdCode",""));
					    coupon.setDeadLineDate(jsonObject.optString("deadlineDate",""));
					    coupon.setType(jsonObject.optString("type"));
					    // A missing state defaults to "未使用"; absent nested objects leave their
					    // fields unset.
					    coupon.setState(jsonObject.optString("state", "未使用"));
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
					// The first usable coupon is applied by default: its name and face value are
					// shown, and its holdId, not its couponId, goes into the payment part.
					if (couponList.size() > 0) {
						couponName.setText(couponList.get(0).getCouponName());
						couponPrice = couponList.get(0).getFaceValues();
						
						//HashMap集合
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("paymentType", "优惠券");
						map.put("couponId", couponList.get(0).getHoldId());
						detailsList.add(map);
					}else {
						// With no usable coupon, "0张" is shown and detailsList is left unchanged.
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
		// Only RESULT_OK results are handled, so a cancelled picker keeps the current coupon.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case USE_COUPON_CODE:
				coupon  = (Coupon) data.getSerializableExtra("coupon");
				couponName.setText(coupon.getCouponName());
				couponPrice = coupon.getFaceValues();
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("paymentType","优惠券");
				map.put("couponId", coupon.getHoldId());
				// Appended: coupon entries added earlier, including the default one, stay in
				// detailsList.
				detailsList.add(map);
				break;

			default:
				break;
			}
			
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
