/*
 * Shows a centered dialog from the pay layout with a message text and two buttons. Neither a touch
 * outside the window nor the back key closes it.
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

public class PayDialog extends Dialog{
	private Window window = null;
	public Button mSubmit;
	public Button mCancle;
	public TextView message;

	public PayDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog() {
		// Set before windowDeploy so the lookups find the inflated views.
		setContentView(R.layout.dialog_pay_view);
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(false);
		// With the line above, this leaves closing the dialog to code that calls dismiss, such as
		// the caller's button listeners.
		setCancelable(false);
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
		message = (TextView) window.findViewById(R.id.message);
		mCancle = (Button) window.findViewById(R.id.dialog_cancle);
		// The button ids are dialog_cancle and dialog_return, and callers reach those views as
		// mCancle and mSubmit.
		mSubmit = (Button) window.findViewById(R.id.dialog_return);
		
	}


}
