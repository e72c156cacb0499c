// Stand-in for ShareSDK: nothing to set up, OnekeyShare hands the content to Android's share chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * Does nothing here; the real initSDK initialises ShareSDK for the app.
	 */
	public static void initSDK(Context context) {
	}
}
