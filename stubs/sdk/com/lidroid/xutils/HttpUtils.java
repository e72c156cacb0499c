// Stand-in for the xUtils HTTP client: sends with HttpURLConnection on a background thread and posts the answer to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * xUtils' send returns an HttpHandler that can cancel the request; this one returns nothing,
	 * so a request cannot be stopped.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				HttpException error = null;
				String body = null;
				int status = 0;
				try {
					// No timeouts are set, so the connection can wait without limit, where xUtils
					// applies a default timeout.
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.toString().getBytes("UTF-8"));
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 300 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : read(in);
					if (status >= 300) {
						error = new HttpException(status, conn.getResponseMessage());
					}
					conn.disconnect();
				} catch (IOException e) {
					error = new HttpException(0, e.getMessage());
				}
				final HttpException failure = error;
				final ResponseInfo<T> info = new ResponseInfo<T>((T) body, status);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(info);
						} else {
							callBack.onFailure(failure, failure.getMessage());
						}
					}
				});
			}
		}.start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
