package com.cydetia.view.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A person's score towards the next level: a rounded bar filled to the progress (0..1) with the
 * score text ("120/300") on it.
 */
public class IntegralView extends TextView {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private float progress;

	public IntegralView(Context context) {
		this(context, null);
	}

	public IntegralView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		trackPaint.setColor(0x55ffffff);
		fillPaint.setColor(0xffffb400);
	}

	/** The filled part, clamped to 0..1; NaN (no next level) counts as full. */
	public void setProgress(float progress) {
		if (Float.isNaN(progress) || Float.isInfinite(progress)) {
			progress = 1f;
		}
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, r, r, trackPaint);
		if (progress > 0) {
			rect.set(0, 0, Math.max(2 * r, getWidth() * progress), getHeight());
			canvas.drawRoundRect(rect, r, r, fillPaint);
		}
		super.onDraw(canvas);
	}
}
