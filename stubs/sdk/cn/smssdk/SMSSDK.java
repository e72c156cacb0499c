// Stand-in for the Mob SMSSDK (SMS verification): sends nothing and fires no event; the app's own codes go through its server.
package cn.smssdk;

import android.content.Context;

public class SMSSDK {
	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	public static void initSDK(Context context, String appkey, String appSecrete) {
	}

	public static void initSDK(Context context, String appkey, String appSecrete, boolean warnOnReadContact) {
	}

	public static void registerEventHandler(EventHandler handler) {
	}

	public static void unregisterAllEventHandler() {
	}

	/**
	 * The real call texts a code and reports it to registered handlers.
	 */
	public static void getVerificationCode(String country, String phone) {
	}

	public static void getNewFriendsCount() {
	}
}
