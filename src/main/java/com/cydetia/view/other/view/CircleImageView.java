/*
 * Draws the picture inside a centred circle as wide as the view's shorter side, then strokes the
 * ring over it, inset so the whole stroke stays within that circle. All constructors end in the
 * three-argument one, which reads the attributes and sets CENTER_CROP so the picture fills the
 * square around the circle. The setters only store the new width or colour and redraw.
 */
package com.cydetia.view.other.view;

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
 * An ImageView cut to a circle (avatars), with an optional ring: app:circularWidth and
 * app:circularColor; app:showBottom draws only the lower half of the ring.
 */
public class CircleImageView extends ImageView {

	private final Path clip = new Path();
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float ringWidth;
	private boolean showBottom;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * With no attributes the ring stays white with width 0, so onDraw draws no ring.
	 */
	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int ringColor = Color.WHITE;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circularImage);
			ringWidth = a.getDimension(R.styleable.circularImage_circularWidth, 0f);
			ringColor = a.getColor(R.styleable.circularImage_circularColor, Color.WHITE);
			showBottom = a.getBoolean(R.styleable.circularImage_showBottom, false);
			a.recycle();
		}
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(ringColor);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setCircularWidth(float width) {
		ringWidth = width;
		invalidate();
	}

	public void setCircularColor(int color) {
		ringPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// For a 100x80 view, cx is 50, cy is 40 and radius is 40, so the circle touches the top
		// and bottom edges.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// Before layout the size is 0; drawing is skipped, including the picture.
		if (radius <= 0) {
			return;
		}
		clip.reset();
		clip.addCircle(cx, cy, radius, Path.Direction.CW);
		// The clip is undone before the ring is drawn, so it limits only the picture.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
		if (ringWidth > 0) {
			ringPaint.setStrokeWidth(ringWidth);
			// Half the stroke is taken off: width 4 on radius 40 gives r 38, so the stroke covers
			// 36 to 40.
			float r = radius - ringWidth / 2f;
			if (showBottom) {
				// Screen y grows downwards, so 0 to 180 degrees from the right-hand point runs
				// through the bottom.
				canvas.drawArc(cx - r, cy - r, cx + r, cy + r, 0f, 180f, false, ringPaint);
			} else {
				canvas.drawCircle(cx, cy, r, ringPaint);
			}
		}
	}
}
