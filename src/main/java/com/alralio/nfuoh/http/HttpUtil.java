/*
 * Sends POST requests through one shared async client, building each URL from a base address and a
 * path.
 */
package com.alralio.nfuoh.http;

import android.content.Context;

import com.alralio.nfuoh.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();

	// 服务器地址：系统属性 nfuoh.server 优先，否则 Constant.HTTP_URL
	public static String getBaseUrl() {
		return System.getProperty("nfuoh.server", Constant.HTTP_URL);
	}

	public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
		// The path is appended with no separator added. The base is read on every call, so a
		// changed property applies to the next request.
		client.post(getBaseUrl() + path, params, handler);
	}

	public static void sendPost(String path, Context context, RequestParams params, AsyncHttpResponseHandler handler) {
		// The context tags the request so the client can cancel it together with others from that
		// context.
		client.post(context, getBaseUrl() + path, params, handler);
	}
}
