/*
 * Watches the SMS store; on any change it reads the newest inbox message and posts the first run
 * of 4 to 8 digits in its body to the handler. That same handler also receives the observer's own
 * callbacks. Nothing is posted when the inbox is empty or the body holds no such run.
 */
package com.alralio.nfuoh.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 监听新短信，取出其中的验证码：Message what=666, obj=验证码
public class SmsObsever extends ContentObserver {
	private Context mContext;
	private Handler mHandler;

	public SmsObsever(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Only the body column is fetched, sorted newest first, so moveToFirst lands on the latest
		// message.
		Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			String body = cursor.getString(cursor.getColumnIndex("body"));
			// Matching is greedy and takes the first run: a body with 123456 gives 123456, and a
			// nine-digit run yields its first eight digits.
			Matcher matcher = Pattern.compile("\\d{4,8}").matcher(body == null ? "" : body);
			if (matcher.find()) {
				mHandler.obtainMessage(666, matcher.group()).sendToTarget();
			}
		}
		cursor.close();
	}
}
