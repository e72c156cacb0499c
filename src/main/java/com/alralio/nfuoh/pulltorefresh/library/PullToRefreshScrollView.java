/*
 * Pull-to-refresh layout around a ScrollView built from the layout's own attributes; the inner
 * view is left without an id, so only the outer layout answers to the declared one.
 */
package com.alralio.nfuoh.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes apply to the inner view too; the id is its own.
		ScrollView view = new ScrollView(context, attrs);
		view.setId(View.NO_ID);
		return view;
	}
}
