/*
 * Renders one pull-to-refresh indicator whose state PullToRefreshBase drives through setState.
 * Each state picks its label from mLabels, sets the arrow's rotation and swaps between the arrow
 * and the progress bar. The label setters change the stored text and update the view only when
 * that state is showing.
 */
package com.alralio.nfuoh.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alralio.nfuoh.R;

/**
 * Header or footer of a PullToRefreshBase: an arrow, a progress bar and the labels of its three states.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	/**
	 * The state values double as indices into mLabels, so they must stay 0 to 2.
	 */
	static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	private ImageView mImage;
	private ProgressBar mProgress;
	private TextView mText, mSubText;
	private CharSequence[] mLabels = new CharSequence[3];
	private float mRotation;
	private int mState;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		mImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		// The footer's arrow starts turned 180 degrees so it points the other way. RELEASE adds
		// 180, so the header goes from 0 to 180 and the footer from 180 to 360, which looks like
		// 0.
		mRotation = header ? 0 : 180;
		mLabels[PULL] = context.getString(header ? R.string.pull_to_refresh_pull_label
				: R.string.pull_to_refresh_from_bottom_pull_label);
		mLabels[RELEASE] = context.getString(header ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_from_bottom_release_label);
		mLabels[REFRESHING] = context.getString(header ? R.string.pull_to_refresh_refreshing_label
				: R.string.pull_to_refresh_from_bottom_refreshing_label);
		setState(PULL);
	}

	void setState(int state) {
		mState = state;
		mText.setText(mLabels[state]);
		mImage.setRotation(mRotation + (state == RELEASE ? 180 : 0));
		// While refreshing, the arrow is removed and the spinner is shown; in the other two states
		// it is the reverse.
		mImage.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}

	private void setLabel(int state, CharSequence label) {
		mLabels[state] = label;
		// A label for another state is only stored, and it appears when setState next switches to
		// that state.
		if (mState == state) {
			mText.setText(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mImage.setImageDrawable(imageDrawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		setLabel(PULL, pullLabel);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		setLabel(REFRESHING, refreshingLabel);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		setLabel(RELEASE, releaseLabel);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mText.setTypeface(tf);
		mSubText.setTypeface(tf);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubText.setText(label);
		// Null or empty text hides the second line so it takes no space.
		mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}
}
