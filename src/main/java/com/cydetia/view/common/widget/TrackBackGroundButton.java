/*
 * Builds a horizontal row of two single-line texts, an IconView then a TextView, and paints a
 * rounded track behind them in onDraw. The constructor reads the track colours, fill mode and
 * radius, and each text's content, colour and size, from the TrackBackGroundView attributes.
 * setTrackColor, setTrackSolid and setBackgroundColor change that paint state and invalidate.
 * drawableStateChanged also invalidates, so the pressed overlay appears and goes away with the
 * touch.
 */
package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.baosws.R;

/**
 * Button drawn as a rounded "track" with a left text (an icon or a label, an IconView) and a
 * right text (e.g. a count). The track is an outline in the track colour, or filled when solid;
 * it is darkened while pressed. The track is the button's background: setBackgroundColor sets
 * the track colour. Attributes: declare-styleable TrackBackGroundView.
 */
public class TrackBackGroundButton extends LinearLayout {

	private final IconView leftText;
	private final TextView rightText;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float strokeWidth;
	private int lineColor;
	private int innerColor;
	private int pressColor;
	private boolean solid;
	private boolean customRadius;
	private float radius;

	public TrackBackGroundButton(Context context) {
		this(context, null);
	}

	public TrackBackGroundButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrackBackGroundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// A LinearLayout skips onDraw by default, and without this the track would never be
		// painted.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// The stroke is one density unit but at least one pixel: density 0.75 gives 1, and density
		// 3 gives 3.
		strokeWidth = Math.max(1f, density);

		leftText = new IconView(context);
		rightText = new TextView(context);
		rightText.setPadding((int) (4 * density), 0, 0, 0);
		addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackBackGroundView);
		lineColor = a.getColor(R.styleable.TrackBackGroundView_trackLineColor, Color.parseColor("#cccccc"));
		// Without its own attribute, the fill uses the outline colour.
		innerColor = a.getColor(R.styleable.TrackBackGroundView_trackInnerColor, lineColor);
		pressColor = a.getColor(R.styleable.TrackBackGroundView_trackPressColor, Color.parseColor("#22000000"));
		solid = a.getBoolean(R.styleable.TrackBackGroundView_isSolid, false);
		customRadius = a.getBoolean(R.styleable.TrackBackGroundView_trackCustomRadius, false);
		// This radius is used only when trackCustomRadius is true; otherwise onDraw rounds the
		// ends fully.
		radius = a.getDimension(R.styleable.TrackBackGroundView_trackRadius, 4 * density);
		setupText(leftText, a.getText(R.styleable.TrackBackGroundView_leftText),
				a.getColor(R.styleable.TrackBackGroundView_leftTextColor, Color.parseColor("#666666")),
				a.getDimension(R.styleable.TrackBackGroundView_leftTextSize, 0));
		setupText(rightText, a.getText(R.styleable.TrackBackGroundView_rightText),
				a.getColor(R.styleable.TrackBackGroundView_rightTextColor, Color.parseColor("#666666")),
				a.getDimension(R.styleable.TrackBackGroundView_rightTextSize, 0));
		a.recycle();
	}

	private static void setupText(TextView tv, CharSequence text, int color, float size) {
		tv.setText(text);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		// A missing size attribute reads as 0 and falls back to 14sp; a given size is already in
		// pixels.
		if (size > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		} else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
	}

	public TextView getLeftText() {
		return leftText;
	}

	public TextView getRightText() {
		return rightText;
	}

	/** Colour of the track, outline and fill. */
	public void setTrackColor(int color) {
		lineColor = color;
		innerColor = color;
		invalidate();
	}

	/** true: the track is filled; false: only its outline is drawn. */
	public void setTrackSolid(boolean isSolid) {
		solid = isSolid;
		invalidate();
	}

	/** The track is the background: this sets the track colour. */
	@Override
	public void setBackgroundColor(int color) {
		// The superclass is not called, so no background drawable is set and the colour only
		// reaches the track.
		setTrackColor(color);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = strokeWidth / 2f;
		// Insetting by half the stroke keeps the outline inside the view: a 2 px stroke on a 100
		// by 40 view gives a rect from 1 to 99 by 1 to 39.
		rect.set(half, half, getWidth() - half, getHeight() - half);
		// Without a custom radius the ends are half circles: that rect is 98 by 38, so r is 19.
		float r = customRadius ? radius : Math.min(rect.width(), rect.height()) / 2f;
		if (solid) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(innerColor);
			canvas.drawRoundRect(rect, r, r, paint);
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setColor(lineColor);
			canvas.drawRoundRect(rect, r, r, paint);
		}
		// The press overlay is painted over either style, and only on clickable buttons.
		if (isPressed() && isClickable()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(pressColor);
			canvas.drawRoundRect(rect, r, r, paint);
		}
	}
}
