/*
 * Keeps one static, non-final URL and returns it from getUrl.
 */
package com.alralio.nfuoh.update;

public class GetServerUrl {

	static String url = "http://www.appserver.example/update";

	public static String getUrl() {
		return url;
	}

}
