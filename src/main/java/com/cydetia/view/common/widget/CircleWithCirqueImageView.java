/*
 * Draws the image clipped to a circle that ends where the ring begins, then strokes the ring
 * around it on the same centre. The paint and clip path are fields, so each draw reuses them
 * instead of allocating.
 */
package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.baosws.R;

/**
 * Round ImageView inside a ring ("cirque") of colour cirquePaintColor (default white) and width
 * cirqueCircular (default 2dp); used for group and person avatars.
 */
public class CircleWithCirqueImageView extends ImageView {

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private float ringWidth;

	public CircleWithCirqueImageView(Context context) {
		this(context, null);
	}

	public CircleWithCirqueImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleWithCirqueImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int color = Color.WHITE;
		// This is 2dp in pixels: on a screen of density 3 it is 6 pixels. An XML width replaces it
		// below.
		ringWidth = 2 * getResources().getDisplayMetrics().density;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleWithCirqueImageView);
			color = a.getColor(R.styleable.CircleWithCirqueImageView_cirquePaintColor, color);
			ringWidth = a.getDimension(R.styleable.CircleWithCirqueImageView_cirqueCircular, ringWidth);
			a.recycle();
		}
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(color);
		setScaleType(ScaleType.CENTER_CROP);
	}

	/** Colour of the ring. */
	public void setCirquePaintColor(int color) {
		ringPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = Math.min(getWidth(), getHeight()) / 2f;
		clip.reset();
		// The clip radius stops at the ring's inner edge. It is clamped at 0 when the ring is
		// wider than half the shorter side.
		clip.addCircle(cx, cy, Math.max(0, outer - ringWidth), Path.Direction.CW);
		// Saving before clipping lets the ring be drawn after the restore, outside the clip.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (ringWidth > 0) {
			ringPaint.setStrokeWidth(ringWidth);
			// A stroke is centred on its path. With outer 50 and width 6, the radius is 47 and the
			// ring covers 44 to 50, meeting the clip at 44 and staying inside the view.
			canvas.drawCircle(cx, cy, outer - ringWidth / 2f, ringPaint);
		}
	}
}
