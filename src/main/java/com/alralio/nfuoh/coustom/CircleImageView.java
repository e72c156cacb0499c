/*
 * Draws the ImageView's normal rendering into an offscreen bitmap, then paints that bitmap onto
 * the canvas through a shader confined to a centred circle. An optional border ring is drawn over
 * the circle's edge. Border width and colour come from styled attributes read once in the
 * constructor, defaulting to 0 and black.
 */
package com.alralio.nfuoh.coustom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alralio.nfuoh.R;

/**
 * ImageView drawn as a circle, with an optional ring of border_width in border_color.
 */
public class CircleImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		// A TypedArray must be recycled once its values are read.
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Without a drawable or with a zero size there is nothing to draw, and createBitmap would
		// throw for a zero dimension.
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// The image is drawn as ImageView would (scale type, padding) into a bitmap, which then
		// fills the circle.
		if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
			// The bitmap and its shader are rebuilt only when the view's size changes; otherwise
			// the bitmap is cleared so the last frame does not show through transparent parts.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		} else {
			mBitmap.eraseColor(Color.TRANSPARENT);
		}
		super.onDraw(new Canvas(mBitmap));
		// Example: a 100x80 view with a 4px border gives radius 40 and an image circle of radius
		// 36. The ring is centred at 38, so its 4px stroke spans 36 to 40 and stays inside the
		// view.
		float radius = Math.min(w, h) / 2f;
		canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
