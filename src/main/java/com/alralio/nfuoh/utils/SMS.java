package com.alralio.nfuoh.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alralio.nfuoh.Constant;

public class SMS {

	private static final String TAG = "SMS";

	public static SendListener mListener = null;

	public void setOnSendListener(SendListener listener) {
		mListener = listener;
	}

	public static void getSMSCode(final Context context, int code,
			String phone, final SendListener sendListener) {
		HttpUtils HU = new HttpUtils();
		RequestParams RP = new RequestParams();

		RP.addBodyParameter("account", "SMS_ACCOUNT_PLACEHOLDER");
		RP.addBodyParameter("pswd", "SMS_PASSWORD_PLACEHOLDER");
		RP.addBodyParameter("mobile", phone);
		RP.addBodyParameter("needstatus", "true");
		RP.addBodyParameter("msg", "亲爱的蜜芽堡主,城堡美化验证码:" + code + ","
				+ "小芽头飞奔着给您送来啦。快去验证美丽的奇迹吧 ∩_∩");

		Log.i(TAG, "短信接口参数" + RP.toString());

		HU.send(HttpRequest.HttpMethod.POST, Constant.POST_SEND_SMS, RP,
				new RequestCallBack<String>() {
					@SuppressLint("ShowToast")
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(context, "验证码发送失败！", 0).show();
					}

					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Toast.makeText(context, "验证码发送成功,五分钟内有效！", 0).show();
						sendListener.onSendListener();
					}
				});

	}

	public interface SendListener {
		public void onSendListener();
	}
}
