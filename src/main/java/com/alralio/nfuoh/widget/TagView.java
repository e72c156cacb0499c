/*
 * Sets up a tag's look in code: 12 dp of padding at the sides, 6 dp above and below, and centred
 * 14 sp text.
 */
package com.alralio.nfuoh.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * One tag of a TagListView: a checkable label, white on the checked background, dark otherwise.
 */
public class TagView extends CompoundButton {

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// A colour state list uses the first entry that matches: checked views take the first
		// colour, and all others take the second through the empty state set.
		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { 0xFFFFFFFF, 0xFF333333 }));
	}
}
