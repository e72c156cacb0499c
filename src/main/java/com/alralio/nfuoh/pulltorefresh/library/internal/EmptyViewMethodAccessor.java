/*
 * Declares the empty-view setters several widgets each have, so one type can call them; what
 * setEmptyViewInternal does differently is left wholly to the implementer.
 */
package com.alralio.nfuoh.pulltorefresh.library.internal;

import android.view.View;

/**
 * A mechanism for a method to be called on the {@link android.widget} classes.
 * All of the target {@link android.widget} classes such as {@link android.widget.GridView}, {@link android.widget.ListView} and
 * {@link android.widget.ScrollView} implement these methods, but don't share a common interface.
 *
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
