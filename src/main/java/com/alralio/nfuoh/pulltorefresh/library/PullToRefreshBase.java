/*
 * Turns vertical drags at the edges of an inner scrolling view into scrolls of this layout and a
 * refresh callback. onInterceptTouchEvent records the down point and hands the gesture to
 * onTouchEvent once startsPull sees a vertical drag past the slop at an edge that canPull allows.
 * onTouchEvent scrolls by half the finger travel and switches the indicator between pull and
 * release. A release at or past the threshold calls startRefresh, which keeps the layout open
 * until the owner calls onRefreshComplete.
 */
package com.alralio.nfuoh.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.alralio.nfuoh.R;

/**
 * Holds the refreshable view between a header and a footer that sit just outside its bounds. A pull
 * at the top (or bottom) scrolls this layout to uncover the header (or footer); released past the
 * header's height it starts a refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** In the order of the ptrMode attr values; manualOnly (4) reads as DISABLED. */
	public static enum Mode {
		DISABLED, PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private LoadingLayout mHeader, mFooter;
	private Mode mMode;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mScrollingWhileRefreshingEnabled;
	private boolean mRefreshing, mPulling, mHeaderShown;
	private float mDownX, mDownY;
	private int mTouchSlop, mThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// An absent ptrMode reads as 1, so pull-down is the default.
		int mode = a.getInteger(R.styleable.PullToRefresh_ptrMode, 1);
		a.recycle();
		mMode = mode < Mode.values().length ? Mode.values()[mode] : Mode.DISABLED;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		// Measuring the header with no limits gives its height before any layout pass. That height
		// is both the margin that hides it and the pull needed to refresh.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(unspecified, unspecified);
		mThreshold = mHeader.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = -mThreshold;
		addView(mHeader, lp);
		// mRefreshableView is assigned before it is added, because the addView override compares
		// children against it so that it is not added into itself.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = -mThreshold;
		addView(mFooter, lp);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children from the layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == mHeader || child == mRefreshableView || child == mFooter) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	/** True while a refresh started by a pull-down runs, false for a pull-up. */
	public boolean isHeaderShown() {
		return mHeaderShown;
	}

	/** Sets the labels and drawable of both the header and the footer. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return mProxy;
	}

	/** Shows the header (or footer) as refreshing and calls the listener; a released pull ends here. */
	void startRefresh(boolean header) {
		mRefreshing = true;
		mHeaderShown = header;
		(header ? mHeader : mFooter).setState(LoadingLayout.REFRESHING);
		// Scrolling by exactly the threshold leaves the whole header, or footer, in view while the
		// refresh runs.
		scrollTo(0, header ? -mThreshold : mThreshold);
		if (mOnRefreshListener != null) {
			// The listener runs on the touch thread inside this call. mRefreshing stays true until
			// onRefreshComplete, and pulls are ignored in the meantime.
			mOnRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderShown = false;
		mHeader.setState(LoadingLayout.PULL);
		mFooter.setState(LoadingLayout.PULL);
		// scrollTo jumps back with no animation, and both indicators reset even if only one was
		// shown.
		scrollTo(0, 0);
	}

	private boolean canPull(boolean header) {
		// For example, a pull-down (header true) is allowed in PULL_DOWN_TO_REFRESH or BOTH, and
		// DISABLED allows neither direction.
		if (mMode != Mode.BOTH && mMode != (header ? Mode.PULL_DOWN_TO_REFRESH : Mode.PULL_UP_TO_REFRESH)) {
			return false;
		}
		// Direction -1 asks whether the inner view can still scroll up. A pull only starts when it
		// cannot, that is, at its top edge, and the same holds at the bottom for +1.
		int direction = header ? -1 : 1;
		if (mRefreshableView instanceof AbsListView) {
			return !((AbsListView) mRefreshableView).canScrollList(direction);
		}
		return !mRefreshableView.canScrollVertically(direction);
	}

	private boolean startsPull(MotionEvent ev) {
		if (!mPulling && !mRefreshing && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mDownY;
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX) && canPull(dy > 0)) {
				mPulling = true;
				mHeaderShown = dy > 0;
				// mDownY moves to the point where the pull begins, so the slop already travelled
				// is not counted and the indicator does not jump.
				mDownY = ev.getY();
			}
		}
		return mPulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = false;
		}
		return (mRefreshing && !mScrollingWhileRefreshingEnabled) || startsPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || !startsPull(ev)) {
			// Returning true even when no pull is under way keeps the gesture coming here, so a
			// pull can still start later in it.
			return true;
		}
		// Half the finger travel, never negative. With a header 60 px tall, a finger 150 px below
		// mDownY gives 75, so the header shows RELEASE; dragging back past the start clamps the
		// distance at 0.
		int distance = (int) Math.max(0, (mHeaderShown ? 1 : -1) * (ev.getY() - mDownY) / 2);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			scrollTo(0, mHeaderShown ? -distance : distance);
			(mHeaderShown ? mHeader : mFooter).setState(distance >= mThreshold ? LoadingLayout.RELEASE
					: LoadingLayout.PULL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = false;
			// A cancel never refreshes, and a release short of the threshold scrolls back like a
			// finished refresh.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= mThreshold) {
				startRefresh(mHeaderShown);
			} else {
				onRefreshComplete();
			}
			break;
		}
		return true;
	}

	/**
	 * The proxy reads mHeader and mFooter only when called, so it works even though field
	 * initialisers run before the constructor body assigns them.
	 */
	private final ILoadingLayout mProxy = new ILoadingLayout() {

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			mHeader.setLoadingDrawable(imageDrawable);
			mFooter.setLoadingDrawable(imageDrawable);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mHeader.setPullLabel(pullLabel);
			mFooter.setPullLabel(pullLabel);
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mHeader.setRefreshingLabel(refreshingLabel);
			mFooter.setRefreshingLabel(refreshingLabel);
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mHeader.setReleaseLabel(releaseLabel);
			mFooter.setReleaseLabel(releaseLabel);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mHeader.setTextTypeface(tf);
			mFooter.setTextTypeface(tf);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mHeader.setLastUpdatedLabel(label);
			mFooter.setLastUpdatedLabel(label);
		}
	};
}
