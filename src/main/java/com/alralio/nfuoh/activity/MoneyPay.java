/*
 * Reads the order details from the launching intent, shows the amount still owed, and on a tap
 * builds a signed pay request for the WeChat app. Several intent values go into public static
 * fields rather than instance fields, so they can be read after this screen has finished. The
 * trade number, nonce, timestamp and signature are all built locally in wxPay with md5.
 */
package com.alralio.nfuoh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alralio.nfuoh.Constant;
import com.alralio.nfuoh.R;
import com.alralio.nfuoh.utils.RequestMethondUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Pays the remainder of an order (extras orderId, payList, mqt, shopName, orderNo, orderType)
 * through WeChat. The statics are what WXPayEntryActivity reads when WeChat answers; once the
 * request is handed to WeChat this screen returns RESULT_OK, and the answer opens the order list
 * (or the wallet for a top-up, type 1).
 */
public class MoneyPay extends BaseActivity {
	/** 1 = a wallet top-up, otherwise an order payment. */
	public static int type;
	public static String orderNo;
	public static List<HashMap<String, Object>> payList;
	public static double mqt;
	private long orderId;
	private String shopName;
	private String orderType;
	private ImageButton mBack;
	private TextView title;
	private TextView mMessage;
	private Button mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// The statics are overwritten on every launch, so only the latest payment's values remain
		// readable.
		type = getIntent().getIntExtra("type", 0);
		orderId = getIntent().getLongExtra("orderId", 0);
		payList = (List<HashMap<String, Object>>) getIntent().getSerializableExtra("payList");
		mqt = getIntent().getDoubleExtra("mqt", 0);
		shopName = getIntent().getStringExtra("shopName");
		orderNo = getIntent().getStringExtra("orderNo");
		orderType = getIntent().getStringExtra("orderType");
		initInfo();
	}

	private void initInfo() {
		mBack = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("支付");
		mMessage = (TextView) findViewById(R.id.tv);
		// mqt prints with Java's default double format, so 12.5 shows as 12.5 and 12 as 12.0.
		mMessage.setText("订单号：" + orderNo + "\n门店：" + shopName + "\n还需支付：¥" + mqt);
		mSubmit = (Button) findViewById(R.id.pay_submit);
		mSubmit.setText("微信支付 ¥" + mqt);
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.pay_submit:
			wxPay();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * Builds the signed app pay request. Its trade number is the one /mobile/pay/check looks up:
	 * RequestMethondUtils.timestamp followed by orderType and orderNo.
	 */
	private void wxPay() {
		// The app is registered with the same APP_ID before any request; both checks below return
		// early with a toast and leave the screen open.
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
		api.registerApp(Constant.APP_ID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "微信未安装", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!api.isWXAppSupportAPI()) {
			Toast.makeText(this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = Constant.APP_ID;
		req.partnerId = Constant.MCH_ID;
		req.prepayId = RequestMethondUtils.timestamp + orderType + orderNo;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = md5(UUID.randomUUID().toString());
		// Seconds as a string, with milliseconds dropped by integer division; 1234567 ms becomes
		// "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// The signed string lists the fields in alphabetical key order with the key appended last,
		// and the hex digest is upper-cased, so changing any field after this line breaks the
		// sign.
		req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + Constant.API_KEY).toUpperCase();
		// true only means WeChat accepted the request for handling, not that payment succeeded.
		if (api.sendReq(req)) {
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the lowercase hex MD5 of the UTF-8 bytes, two digits per byte; b & 0xFF makes a byte
	 * of -1 print as ff instead of a sign-extended value.
	 */
	private static String md5(String string) {
		StringBuilder hex = new StringBuilder();
		try {
			for (byte b : MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xFF));
			}
		} catch (Exception e) {
			// Checked exceptions from the digest or the encoding are rethrown unchecked.
			throw new RuntimeException(e);
		}
		return hex.toString();
	}
}
