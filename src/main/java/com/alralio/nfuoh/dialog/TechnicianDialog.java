/*
 * Shows a centered dialog from the technician layout with a message text and two buttons, and
 * touching outside cancels it. After showDialog, callers fill message and attach listeners, where
 * mCancle holds the view with the time id and mSubmit the view with the techinician id.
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

public class TechnicianDialog extends Dialog{
	private Window window = null;
	public TextView message;
	public Button mSubmit;
	public Button mCancle;

	public TechnicianDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog() {
		// The layout must come before windowDeploy, or message and both buttons stay null.
		setContentView(R.layout.dialog_technician_view);
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		show();
	}
	
	/**
	 * Offsets the window from center by x and y, then finds message through the dialog and the
	 * buttons through the window; both searches cover the same content.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow();
		window.setBackgroundDrawableResource(R.color.dialog_bg);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = x;
		params.y = y;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		
		message = (TextView) findViewById(R.id.technician_message);
		mCancle = (Button) window.findViewById(R.id.dialog_technician_view_time);
		mSubmit = (Button) window.findViewById(R.id.dialog_technician_view_techinician);
		
	}

}
