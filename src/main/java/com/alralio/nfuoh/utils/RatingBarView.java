/*
 * Builds starCount image views from XML attributes, each starting empty. A tap works out the score
 * from the star's position, repaints every star, and passes the score and the view's current tag
 * to the listener. The stars change only through taps.
 */
package com.alralio.nfuoh.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alralio.nfuoh.R;

/**
 * A row of starCount stars. A tap on a star fills it and those before it, and reports that count
 * as the score, with the view's tag as the bound object.
 */
public class RatingBarView extends LinearLayout {
	private OnRatingListener onRatingListener;
	private Drawable starEmpty;
	private Drawable starFill;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
		// The default size is 24 dp in pixels, for example 72 at density 3.
		int starImageSize = a.getDimensionPixelSize(R.styleable.RatingBarView_starImageSize,
				(int) (24 * getResources().getDisplayMetrics().density));
		int starCount = a.getInteger(R.styleable.RatingBarView_starCount, 5);
		starEmpty = a.getDrawable(R.styleable.RatingBarView_starEmpty);
		starFill = a.getDrawable(R.styleable.RatingBarView_starFill);
		a.recycle();
		// Drawables missing from the attributes fall back to the built-in star images.
		if (starEmpty == null) {
			starEmpty = getResources().getDrawable(R.drawable.icon_star_normal);
		}
		if (starFill == null) {
			starFill = getResources().getDrawable(R.drawable.icon_star_pressed);
		}
		for (int i = 0; i < starCount; i++) {
			ImageView star = new ImageView(context);
			star.setLayoutParams(new LayoutParams(starImageSize, starImageSize));
			star.setImageDrawable(starEmpty);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the third star gives index 2 and so a score of 3.
					int score = indexOfChild(v) + 1;
					setStar(score);
					if (onRatingListener != null) {
						// The tag is read at tap time, so a recycled view reports whichever object
						// was bound to it last.
						onRatingListener.onRating(getTag(), score);
					}
				}
			});
			addView(star);
		}
	}

	private void setStar(int score) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageDrawable(i < score ? starFill : starEmpty);
		}
	}

	public void setOnRatingListener(OnRatingListener onRatingListener) {
		this.onRatingListener = onRatingListener;
	}

	public interface OnRatingListener {
		void onRating(Object bindObject, int ratingScore);
	}
}
