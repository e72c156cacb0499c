/*
 * Shows a centered dialog that displays a phone number in a text view above two buttons. Callers
 * run showDialog, then set phone's text and attach listeners to mSubmit and mCancle, because all
 * three fields are null before that.
 */
package com.alralio.nfuoh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alralio.nfuoh.R;

public class TelphoneDialog extends Dialog{
	private Window window = null;
	public Button mSubmit;
	public Button mCancle;
	public TextView phone;

	public TelphoneDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog() {
		// Set before windowDeploy so that its lookups find these views.
		setContentView(R.layout.dialog_telphone_view);
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		show();
	}
	
	/**
	 * The offsets shift the window from the center, and 0, 0 keeps it centered.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow();
		window.setBackgroundDrawableResource(R.color.dialog_bg);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = x;
		params.y = y;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		phone = (TextView) window.findViewById(R.id.dialog_telphone_telphone);
		mCancle = (Button) window.findViewById(R.id.dialog_telphone_cancle);
		mSubmit = (Button) window.findViewById(R.id.dialog_telphone_submit);
		
	}

}
