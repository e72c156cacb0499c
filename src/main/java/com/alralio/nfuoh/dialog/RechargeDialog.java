/*
 * Shows a centered recharge dialog with two buttons that the caller wires to its own actions once
 * showDialog returns. Touching outside the dialog cancels it, and both button fields stay null
 * until windowDeploy looks them up.
 */
package com.alralio.nfuoh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alralio.nfuoh.R;

public class RechargeDialog extends Dialog{
	private Window window = null;
	public Button mSubmit;
	public Button mCancle;

	public RechargeDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog() {
		// Set before windowDeploy so the button lookups find the inflated views.
		setContentView(R.layout.dialog_recharge_view);
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		show();
	}
	
	/**
	 * Positions the window by offsetting it x and y from the center, then finds the two buttons in
	 * the layout set just before.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow();
		window.setBackgroundDrawableResource(R.color.dialog_bg);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = x;
		params.y = y;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
	
		mCancle = (Button) window.findViewById(R.id.dialog_recharge_cancle);
		mSubmit = (Button) window.findViewById(R.id.dialog_recharge_submit);
		
	}


}
