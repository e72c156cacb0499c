// Stand-in for the xUtils HTTP client: a successful answer.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/**
	 * xUtils' ResponseInfo also has the reason phrase, content length and headers; only these two
	 * are kept here.
	 */
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
