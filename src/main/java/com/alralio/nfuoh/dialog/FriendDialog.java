/*
 * Shows a centered dialog with a phone entry field and two buttons for the caller to wire up.
 * After showDialog has run, callers attach listeners to mSubmit and mCancle and read the typed
 * text through getTelPhone.
 */
package com.alralio.nfuoh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.alralio.nfuoh.R;

public class FriendDialog extends Dialog{
	private Window window = null;
	private EditText mTelphone;
	public Button mSubmit;
	public Button mCancle;

	public FriendDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog() {
		// The layout is set first because windowDeploy looks up its views; in the other order
		// every field stays null.
		setContentView(R.layout.dialog_friend_view);
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		show();
	}
	
	/**
	 * With CENTER gravity, x and y shift the window away from the screen center, so showDialog's
	 * 0, 0 keeps it exactly centered.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow();
		window.setBackgroundDrawableResource(R.color.dialog_bg);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = x;
		params.y = y;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		mTelphone = (EditText) window.findViewById(R.id.dialog_friend_telphone);
		mCancle = (Button) window.findViewById(R.id.dialog_friend_cancle);
		mSubmit = (Button) window.findViewById(R.id.dialog_friend_submit);
		
	}
	/**
	 * Works only after showDialog, because mTelphone is assigned in windowDeploy and is null
	 * before that.
	 */
	public String getTelPhone(){
		return mTelphone.getText().toString();
	}


}
