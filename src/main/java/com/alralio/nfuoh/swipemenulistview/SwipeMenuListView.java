/*
 * Wraps the given adapter so that every row comes back inside a SwipeMenuLayout, then splits
 * touches between normal list handling and horizontal drags of one row. A down event picks the row
 * under the finger and closes all the others. Once a move is more horizontal than vertical and
 * beyond touch slop, the gesture counts as a swipe until up or cancel, and the row then snaps open
 * or shut. Menu button taps return through onMenuItemClick.
 */
package com.alralio.nfuoh.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open a menu (made by the SwipeMenuCreator) when swiped left.
 */
public class SwipeMenuListView extends ListView {

	public static interface OnMenuItemClickListener {
		/** Returns false to close the menu. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private SwipeMenuLayout mTouchView;
	/**
	 * Where the current gesture began; horizontal drag distance is measured from here.
	 */
	private float mDownX, mDownY;
	/**
	 * The row's offset at down, so dragging an already open menu continues from where it was.
	 */
	private int mStartOffset;
	/**
	 * True from the move that starts a swipe until up or cancel; cleared on every down.
	 */
	private boolean mSwiping;
	private int mTouchSlop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	/**
	 * Called by a row's buttons. The menu stays open only when a listener exists and returns true.
	 */
	void onMenuItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
		if (mOnMenuItemClickListener == null
				|| !mOnMenuItemClickListener.onMenuItemClick(layout.position, menu, index)) {
			layout.setOffset(0);
		}
	}

	/** Notes the touched row and closes the menus of the others. */
	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		// pointToPosition gives -1 off any row, so the index falls outside the children and
		// getChildAt yields null, leaving no touched row.
		View touched = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
		mTouchView = touched instanceof SwipeMenuLayout ? (SwipeMenuLayout) touched : null;
		mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
		// Keeps at most one menu open: every other row closes as soon as a new touch lands.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mTouchView && getChildAt(i) instanceof SwipeMenuLayout) {
				((SwipeMenuLayout) getChildAt(i)).setOffset(0);
			}
		}
	}

	private boolean startsSwipe(MotionEvent ev) {
		if (!mSwiping && mTouchView != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			// Decided once per gesture. With a slop of 8, a move 20 px sideways and 5 px down
			// starts a swipe; 20 px sideways and 25 px down does not.
			mSwiping = Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
			if (mSwiping) {
				// Sends a cancel through the list's own handling, so any press or scroll it had
				// begun for this gesture is abandoned.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
		}
		// Once true it stays true for the rest of the gesture, up included, so later events skip
		// the test.
		return mSwiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
		}
		// Returning true takes the rest of the gesture away from child views such as the menu
		// buttons and routes it to onTouchEvent.
		return startsSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Down is also handled here for events that reach this view directly; running down again
		// for the same event leaves the same state.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
		}
		if (!startsSwipe(ev)) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging left grows the offset: starting from 0, a finger now 100 px left of its
			// down point gives 100.
			mTouchView.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// Snaps by halves: with a 180 px menu, an offset of 100 opens it fully, while 80
			// closes it.
			mTouchView.setOffset(mTouchView.getOffset() * 2 > mTouchView.getMenuWidth() ? mTouchView.getMenuWidth() : 0);
			break;
		}
		return true;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new ListAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view is always a layout made here, since this method returns nothing
				// else.
				SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
				// The wrapped adapter recycles against its own earlier content view, not against
				// the layout.
				View content = adapter.getView(position, layout == null ? null : layout.getContentView(), parent);
				// If the adapter kept the old content, the layout and its menu are reused.
				// Otherwise a new layout, with a new menu handed to the creator, wraps the new
				// view.
				if (layout == null || content != layout.getContentView()) {
					SwipeMenu menu = new SwipeMenu();
					// Without a creator the menu stays empty and the row cannot open.
					if (mMenuCreator != null) {
						mMenuCreator.create(menu);
					}
					layout = new SwipeMenuLayout(SwipeMenuListView.this, content, menu);
				}
				layout.position = position;
				// Recycled rows come back closed, so an open menu never reappears on a different
				// item.
				layout.setOffset(0);
				return layout;
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public boolean hasStableIds() {
				return adapter.hasStableIds();
			}

			@Override
			public int getItemViewType(int position) {
				// View types pass through unchanged, so recycling still pairs each layout with
				// content of the matching type.
				return adapter.getItemViewType(position);
			}

			@Override
			public int getViewTypeCount() {
				return adapter.getViewTypeCount();
			}

			@Override
			public boolean isEmpty() {
				return adapter.isEmpty();
			}

			@Override
			public boolean areAllItemsEnabled() {
				return adapter.areAllItemsEnabled();
			}

			@Override
			public boolean isEnabled(int position) {
				return adapter.isEnabled(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}
		});
	}
}
