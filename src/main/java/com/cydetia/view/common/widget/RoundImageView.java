/*
 * Draws an image cropped to a circle, used for avatars. The constructor reads two optional size
 * attributes, and onMeasure uses them only when both are positive; otherwise it measures like a
 * plain ImageView. onDraw clips the canvas to a circle whose radius is half the smaller side, so a
 * 60 by 40 view shows a circle of radius 20 centred at (30, 20).
 */
package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydetia.view.baosws.R;

/**
 * ImageView shown as a circle (avatars). roundImageWidth / roundImageHeight, when given, fix its
 * size.
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();
	private int fixedWidth;
	private int fixedHeight;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
			fixedWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_roundImageWidth, 0);
			fixedHeight = a.getDimensionPixelSize(R.styleable.RoundImageView_roundImageHeight, 0);
			a.recycle();
		}
		// CENTER_CROP scales the picture to cover the whole box, so the circle is filled by the
		// picture rather than bare edges.
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedWidth > 0 && fixedHeight > 0) {
			// Both fixed sizes win here, whatever the parent's measure specs allow.
			setMeasuredDimension(fixedWidth, fixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
