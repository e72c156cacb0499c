/*
 * Declares setters for a loading view's drawable, its pull, refreshing and release labels, its
 * text typeface and its last-updated label; each implementer decides how they are shown.
 */
package com.alralio.nfuoh.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public abstract void setLoadingDrawable(Drawable imageDrawable);

	public abstract void setPullLabel(CharSequence pullLabel);

	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	public abstract void setReleaseLabel(CharSequence releaseLabel);

	public abstract void setTextTypeface(Typeface tf);
	
	public abstract void setLastUpdatedLabel(CharSequence label);
	
}
