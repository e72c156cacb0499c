/*
 * Describes one menu button by its background, icon and width in pixels. The row layout uses the
 * width as the button's width and adds it into the menu's total.
 */
package com.alralio.nfuoh.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private Context mContext;
	private Drawable mBackground;
	private Drawable mIcon;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	/**
	 * Resolves the drawable at once, through the context given to the constructor.
	 */
	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}
}
