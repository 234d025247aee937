/*
 * Draws a ring with a grey track, a theme-coloured arc for a done/total fraction and the rounded
 * percentage in the centre. setProgress clamps the fraction. It then sets the fraction directly or
 * runs a ValueAnimator that updates fraction and redraws on each frame. onDraw fits the ring into
 * the largest centred square inside the padding. Any running sweep is cancelled when a new value
 * arrives and when the view is detached.
 */
package com.cydetia.view.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.other.util.Constants;

/**
 * A ring showing how much of a whole is done (e.g. members signed in against all members), with
 * the percentage in its middle. Mode Constants.CIRCLE_PERCENT_STATIC draws the value at once; any
 * other mode sweeps up to it.
 */
public class CirclePercentView extends View {

	/**
	 * Length of the sweep in any non-static mode.
	 */
	private static final long SWEEP_MILLIS = 600;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	/** Shown share of the whole, 0..1. */
	private float fraction;
	/**
	 * Only the latest sweep is kept, so setProgress and onDetachedFromWindow can cancel it.
	 */
	private ValueAnimator animator;

	public CirclePercentView(Context context) {
		this(context, null);
	}

	public CirclePercentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The stroke widths are 4dp converted to pixels; the text size uses scaledDensity, so it
		// follows the user's font scale.
		float density = getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(4 * density);
		trackPaint.setColor(getResources().getColor(R.color.circle_percent_track));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(4 * density);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(getResources().getColor(R.color.circle_percent_text));
	}

	/**
	 * Shows done out of total (total 0 shows 0%); mode CIRCLE_PERCENT_STATIC draws at once, any
	 * other sweeps from 0.
	 */
	public void setProgress(int total, int done, int mode) {
		// The ratio is clamped to 0..1. For example, 7 of 20 gives 0.35, which shows 35%. 25 of 20
		// gives 1, and a negative done gives 0. A total of 0 or less skips the division and gives
		// 0.
		float target = total <= 0 ? 0f : Math.max(0f, Math.min(1f, done / (float) total));
		// Cancelling first stops an older sweep's listener from overwriting the new value.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (mode == Constants.CIRCLE_PERCENT_STATIC) {
			fraction = target;
			invalidate();
			return;
		}
		// Each animated call starts from 0, not from the value currently shown.
		animator = ValueAnimator.ofFloat(0f, target);
		animator.setDuration(SWEEP_MILLIS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				fraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the stroke plus one pixel, so the thick arc is not clipped at the square's edges.
		float inset = arcPaint.getStrokeWidth() / 2 + 1;
		// The side of the square is the smaller padded dimension; left and top centre that square
		// in the leftover space.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left + inset, top + inset, left + size - inset, top + size - inset);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		// The arc colour is read from the theme on every draw, so a theme change shows on the next
		// redraw.
		arcPaint.setColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		// Starts at -90 degrees, the top, and sweeps clockwise by the fraction of 360.
		canvas.drawArc(oval, -90, 360 * fraction, false, arcPaint);
		String text = Math.round(fraction * 100) + "%";
		// ascent is negative, so subtracting half of (descent + ascent) moves the baseline down to
		// centre the glyphs vertically.
		float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, oval.centerX(), baseline, textPaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops a running sweep so its update listener no longer invalidates a detached view.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		super.onDetachedFromWindow();
	}
}
