/*
 * Pull-to-refresh layout around a ListView built from the layout's own attributes; the inner list
 * carries android.R.id.list, the id that the platform's list screens look up.
 */
package com.alralio.nfuoh.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes apply to the inner view too; the id is its own.
		ListView view = new ListView(context, attrs);
		view.setId(android.R.id.list);
		return view;
	}
}
