/*
 * Shows a centered dialog with a phone entry field and two buttons, and touching outside the
 * dialog cancels it. Run showDialog before using the buttons or getTelPhone, because windowDeploy
 * fills those fields only after the layout is set.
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

public class MessageDialog extends Dialog{
	private Window window = null;
	private EditText mTelphone;
	public Button mSubmit;
	public Button mCancle;

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog() {
		// Must come before windowDeploy, or its lookups return null and leave the fields null.
		setContentView(R.layout.dialog_friend_view);
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		show();
	}
	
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
	 * Returns the field's current text, which is an empty string if nothing was typed.
	 */
	public String getTelPhone(){
		return mTelphone.getText().toString();
	}


}
