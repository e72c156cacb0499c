/*
 * Builds a TagView for each Tag and places them left to right, wrapping any tag that would cross
 * the right padding onto a new row. Measuring and layout share one pass, flow. Measuring runs it
 * without placing to get the height and the widest row; layout runs it again at the final width
 * and places the children. Clicks only report the tag view and its tag to the listener.
 */
package com.alralio.nfuoh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alralio.nfuoh.R;

import java.util.List;

/**
 * Lays its tags out in rows that wrap at the right edge. A tap on a tag toggles it and reports it
 * to the listener.
 */
public class TagListView extends ViewGroup {
	private OnTagClickListener mOnTagClickListener;
	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	/**
	 * The widest row's right edge plus right padding, written by the latest flow and read by
	 * onMeasure for wrap_content.
	 */
	private int mUsedWidth;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_horizontal_spacing);
		mVerticalSpacing = getResources().getDimensionPixelSize(R.dimen.tag_vertical_spacing);
	}

	/**
	 * Replaces every existing tag; the list must not be null.
	 */
	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (Tag tag : tags) {
			addTag(tag);
		}
	}

	private void addTag(final Tag tag) {
		final TagView tagView = new TagView(getContext());
		tagView.setText(tag.getTitle());
		tagView.setChecked(tag.isChecked());
		// A background id of 0 means the default background is used.
		tagView.setBackgroundResource(tag.getBackgroundResId() != 0 ? tag.getBackgroundResId() : R.drawable.tag_bg);
		tagView.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
		tagView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnTagClickListener != null) {
					mOnTagClickListener.onTagClick(tagView, tag);
				}
			}
		});
		addView(tagView);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unbounded width never wraps, so all tags sit on a single row.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		// Each tag may be at most the row width; its height is unconstrained.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = flow(width, false);
		setMeasuredDimension(resolveSize(mUsedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l, true);
	}

	/** Walks the tags row by row within the width, placing them if asked; returns the height used. */
	private int flow(int width, boolean place) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		mUsedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Gone tags take up neither room nor spacing.
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// Wraps only when the tag is not the first in its row, so a tag wider than the row
			// still gets a row to itself. For example, with width 300, no padding, spacing 10 and
			// three 120 px tags, they start at 0 and 130; then 260 + 120 exceeds 300, so the third
			// opens row two.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			if (place) {
				child.layout(x, y, x + w, y + h);
			}
			mUsedWidth = Math.max(mUsedWidth, x + w + getPaddingRight());
			x += w + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		// The height ends at the last row's bottom plus bottom padding; with no tags it is just
		// the vertical padding.
		return y + rowHeight + getPaddingBottom();
	}

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}
}
