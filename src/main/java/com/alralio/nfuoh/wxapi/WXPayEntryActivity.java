/*
 * Receives the result of a WeChat payment and sends the user on from it. onCreate creates the
 * IWXAPI handle and passes the launching intent to handleIntent only when WeChat is installed and
 * supports the API; handleIntent calls back onResp, and onNewIntent does the same for a reused
 * instance. onResp reads the static MoneyPay.type to choose between the wallet screen and the
 * order list. The shared msg field carries the status text that showTel puts into a PayDialog,
 * whose buttons also branch on MoneyPay.type and msg.
 */
package com.alralio.nfuoh.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alralio.nfuoh.R;
import com.alralio.nfuoh.activity.MainActivity;
import com.alralio.nfuoh.activity.MoneyPay;
import com.alralio.nfuoh.activity.OrderListActivity;
import com.alralio.nfuoh.activity.WalletActivity;
import com.alralio.nfuoh.dialog.PayDialog;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	/**
	 * Status text read by showTel; the exact value "交易取消" switches the wallet dialog to different
	 * labels and a different cancel action.
	 */
	String msg="";
	
	private long cardId;
	private String orderNo;
	private String orderType;
    private long orderId;
	 public List<HashMap<String, Object>> payList = new ArrayList<HashMap<String, Object>>();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Each failed check shows a short toast (0 is Toast.LENGTH_SHORT) and finishes without
        // handling the intent, so onResp is not reached.
        if (!api.isWXAppInstalled()) {
        	Toast.makeText(this, "微信未安装", 0).show();
        	finish();
        }else if(!api.isWXAppSupportAPI()){
        	Toast.makeText(this, "当前版本不支持支付功能", 0).show();
        	finish();
        } else {
        	api.handleIntent(getIntent(), this);
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest callback before it is handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// MoneyPay.type is static state set outside this class. A value of 1 opens WalletActivity;
		// any other value opens OrderListActivity with coupon_share set to 1 and MoneyPay.orderNo,
		// and reports RESULT_OK.
		if(MoneyPay.type==1){
			Intent intent = new Intent(this,WalletActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent();
    		intent.setClass(this, OrderListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("coupon_share", 1);
			intent.putExtra("orderNo",MoneyPay.orderNo);
			startActivity(intent);
			setResult(RESULT_OK);
			finish();
		}
		// 5: 微信支付回调
		if (resp.getType() == 5) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果");
			builder.setMessage(getString(R.string.pay_result_callback_msg, msg+String.valueOf(resp.errCode)));
			builder.show();
		}
	}
	
	/**
	 * 检查支付
	 */
	private void check(String outTradeNo,String timeStamp){
		RequestMethondUtils.payCheck(outTradeNo, timeStamp, new RequestMethondUtils.CallBack() {
			
			@Override
			public void onSuccess(JSONObject response) {
				JSONObject json= response.optJSONObject("data");
				String amountWinxin = json.optString("amountWeixin", "");
				if(MoneyPay.type==1){
					msg ="支付成功";
					showTel();
				}else{
					if(amountWinxin!=null&&Double.valueOf(amountWinxin)!=0){//微信金额不为0时
						orderPay();
					}
				}
			}
			
			@Override
			public void onFailure() {
				msg ="支付失败";
				showTel();
			}
			
			@Override
			public void onFailure(JSONObject response) {
			}
		});
	}
	
	 /**
	  * 提交订单支付
	  */
	 private void orderPay(){
		 payList = MoneyPay.payList;
			HashMap<String, Object> cardMap = new HashMap<String, Object>();
	        cardMap.put("paymentType","微信");
	        cardMap.put("amount", MoneyPay.mqt);
	        payList.add(cardMap);
		 RequestMethondUtils.orderPay(orderId, payList.toString(), new RequestMethondUtils.CallBack() {
				
				@Override
				public void onSuccess(JSONObject response) {
				int code= response.optInt("code", 1);
				if(code==1){
					msg = response.optString("message", "");
					showTel();
				}else{
					 msg ="支付成功";
					 showTel();
				}
				}
				
				@Override
				public void onFailure() {
					msg ="支付失败";
					showTel();
				}
				
				@Override
				public void onFailure(JSONObject response) {
				}
			});
	 }
	 
	 /**
     * ---------------支付结果---------------
     */
 	public void showTel() {
 		final PayDialog payDialog=new PayDialog(this, R.style.CustomDialogStyle);		
		payDialog.showDialog();
		payDialog.message.setText(msg);
		// Wallet payments relabel both buttons, and a cancelled one offers another payment method.
		// Orders relabel only mCancle, so mSubmit keeps whatever text PayDialog gave it.
		if(MoneyPay.type==1){
			if(msg.equals("交易取消")){
				payDialog.mCancle.setText("更换支付方式");
				payDialog.mSubmit.setText("返回首页下单");
			}else{
				payDialog.mCancle.setText("查看钱包详情");
				payDialog.mSubmit.setText("返回首页下单");
			}
		}else{
			payDialog.mCancle.setText("查看订单");
		}
		 //单击查看钱包或订单
		payDialog.mCancle.setOnClickListener(new android.view.View.OnClickListener() {
			 public void onClick(View v) {
				 // Matches the labels set above: a cancelled wallet payment only finishes this
				 // activity, other wallet results open WalletActivity, and orders open
				 // OrderListActivity and report RESULT_OK.
				 if(MoneyPay.type==1){
					if(msg.equals("交易取消")){
						finish();
					}else{
						Intent intent = new Intent(WXPayEntryActivity.this, WalletActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}else{
					//查看订单信息
					  Intent intent = new Intent();
				       intent.setClass(WXPayEntryActivity.this, OrderListActivity.class);
				       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				       startActivity(intent);
				       setResult(RESULT_OK);
				       finish();
				}
				// finish() only schedules teardown, so the dialog is still cancelled here.
				payDialog.cancel();
			}
					 
		});
		//单击返回首页
		payDialog.mSubmit.setOnClickListener(new android.view.View.OnClickListener() {
			 public void onClick(View v) {
				// CLEAR_TOP removes any screens stacked above an existing MainActivity before this
				// activity and its dialog close.
				Intent intent = new Intent(WXPayEntryActivity.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				payDialog.cancel();
			}
		});
	}


	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back is consumed, so the user leaves through the dialog buttons or the redirect in
         // onResp; other keys get the default handling.
         if (keyCode == KeyEvent.KEYCODE_BACK ) {    // 返回键
        	return true;
        }    
        return super.onKeyDown(keyCode, event);
    } 
        
	//回退
	private void backPage(){
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

}
