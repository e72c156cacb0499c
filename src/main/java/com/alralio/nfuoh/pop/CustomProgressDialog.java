/*
 * Shows a dialog in a custom style, with a running frame animation and a fixed message, both given
 * to the constructor.
 */
package com.alralio.nfuoh.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alralio.nfuoh.R;

/**
 * Loading dialog: a frame animation above a message. The views are built on the first show, so a
 * dialog that is never shown never loads its animation.
 */
public class CustomProgressDialog extends Dialog {
	private String mMessage;
	private int mAnimRes;

	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context, R.style.CustomDialogStyle);
		// The message and the animation are only stored here for onCreate, and no setter changes
		// them afterwards.
		mMessage = message;
		mAnimRes = animRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		ImageView loadingIv = (ImageView) findViewById(R.id.loadingIv);
		TextView loadingTv = (TextView) findViewById(R.id.loadingTv);
		// The resource must be an animation-list so the background is an AnimationDrawable;
		// anything else makes the cast below throw.
		loadingIv.setBackgroundResource(mAnimRes);
		((AnimationDrawable) loadingIv.getBackground()).start();
		loadingTv.setText(mMessage);
	}
}
