/*
 * Sends a verification code by text message: getSMSCode POSTs the SMS account fields, the phone
 * number and a message containing the code to Constant.POST_SEND_SMS through xUtils HttpUtils. The
 * request is asynchronous, so getSMSCode returns before the outcome is known; the callback later
 * shows a failure or success toast, and only on success calls the listener passed in.
 */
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

	/**
	 * code is an int appended as decimal text, so it cannot carry leading zeros; sendListener is
	 * called on success and must not be null.
	 */
	public static void getSMSCode(final Context context, int code,
			String phone, final SendListener sendListener) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("account", "SMS_ACCOUNT_PLACEHOLDER");
		params.addBodyParameter("pswd", "SMS_PASSWORD_PLACEHOLDER");
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("needstatus", "true");
		params.addBodyParameter("msg", "亲爱的蜜芽堡主,城堡美化验证码:" + code + ","
				+ "小芽头飞奔着给您送来啦。快去验证美丽的奇迹吧 ∩_∩");

		Log.i(TAG, "短信接口参数" + params.toString());

		http.send(HttpRequest.HttpMethod.POST, Constant.POST_SEND_SMS, params,
				new RequestCallBack<String>() {
					@SuppressLint("ShowToast")
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "验证码发送失败！", Toast.LENGTH_SHORT).show();
					}

					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Toast.makeText(context, "验证码发送成功,五分钟内有效！", Toast.LENGTH_SHORT).show();
						sendListener.onSendListener();
					}
				});

	}

	public interface SendListener {
		public void onSendListener();
	}
}
