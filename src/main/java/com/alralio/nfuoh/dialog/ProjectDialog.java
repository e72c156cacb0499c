/*
 * Shows a centered dialog holding a list view that the caller fills with an adapter after
 * showDialog. Along with the theme, the constructor stores the context and an int code, and
 * touching outside the dialog cancels it.
 */
package com.alralio.nfuoh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alralio.nfuoh.R;

public class ProjectDialog extends Dialog{
	private Window window = null;
	public TextView huli;
	public TextView meijia;
	public TextView meijie;
	public TextView meizhuang;
	public ListView projectNames;
	public Context context;
	int code;

	public ProjectDialog(Context context, int theme, int code) {
		super(context, theme);
		this.context = context;
		this.code = code;
	}

	public void showDialog() {
		// The layout must be set before windowDeploy, or its lookup returns null and projectNames
		// stays null.
		setContentView(R.layout.dialog_project_view);
		windowDeploy(0, 0);
		setCanceledOnTouchOutside(true);
		show();
	}
	
	/**
	 * x and y offset the window from the center, and showDialog passes 0, 0.
	 */
	public void windowDeploy(int x, int y) {
		window = getWindow();
		window.setBackgroundDrawableResource(R.color.dialog_bg);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = x;
		params.y = y;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		
		// Uses the dialog's own findViewById, which searches the content that showDialog set, so
		// this is null if the method runs before the layout is in place.
		projectNames = (ListView) findViewById(R.id.lv_projectNames);
		
	}


}
