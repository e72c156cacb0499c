/*
 * Pull-to-refresh layout whose inner view is a GridView built from the same attributes as the
 * layout and given the id R.id.gridview, so code can find it by that id.
 */
package com.alralio.nfuoh.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.alralio.nfuoh.R;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's attributes apply to the inner view too; the id is its own.
		GridView view = new GridView(context, attrs);
		view.setId(R.id.gridview);
		return view;
	}
}
