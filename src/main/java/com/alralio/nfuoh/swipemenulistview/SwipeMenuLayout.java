/*
 * Builds one swipe row: the wrapped content fills the width, and a horizontal strip of icon
 * buttons, one per menu item, sits at the right edge. A single offset moves both together. The
 * list reads the offset and the menu width to drive drags and to snap the row open or shut.
 */
package com.alralio.nfuoh.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of SwipeMenuListView: the adapter's view with its menu just beyond the right edge. Opening
 * the menu by some offset shifts both left by it.
 */
class SwipeMenuLayout extends FrameLayout {

	/**
	 * Adapter position of the row, rewritten on every getView and passed on with menu clicks.
	 */
	int position;
	private View mContent;
	private LinearLayout mMenuView;
	private int mMenuWidth;
	private int mOffset;

	SwipeMenuLayout(final SwipeMenuListView list, View content, final SwipeMenu menu) {
		super(list.getContext());
		mContent = content;
		mMenuView = new LinearLayout(getContext());
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			ImageView itemView = new ImageView(getContext());
			itemView.setBackground(item.getBackground());
			itemView.setImageDrawable(item.getIcon());
			itemView.setScaleType(ImageView.ScaleType.CENTER);
			final int index = i;
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list.onMenuItemClick(SwipeMenuLayout.this, menu, index);
				}
			});
			mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
			// The sum of item widths is the largest offset allowed. Zero-width items add nothing,
			// and an empty menu leaves a row that cannot open.
			mMenuWidth += item.getWidth();
		}
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
				Gravity.RIGHT));
		// Starts closed, with the strip pushed out past the right edge.
		setOffset(0);
	}

	View getContentView() {
		return mContent;
	}

	int getMenuWidth() {
		return mMenuWidth;
	}

	int getOffset() {
		return mOffset;
	}

	void setOffset(int offset) {
		// Clamped to 0 through menu width. For example, with a 180 px menu an offset of 90 moves
		// the content 90 px left and the strip to +90, half shown; an offset of 300 becomes 180.
		mOffset = Math.max(0, Math.min(offset, mMenuWidth));
		mContent.setTranslationX(-mOffset);
		mMenuView.setTranslationX(mMenuWidth - mOffset);
	}
}
