package com.cydetia.view.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.baosws.R;

/**
 * TextView that shows an icon given as text (the icon_* strings). With a circle colour
 * (attribute circlePaintColor or setCirclePaintColor) it draws a filled circle behind the icon,
 * or a rounded square when the attribute circular is false.
 */
public class IconView extends TextView {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int circlePaintColor;
	private boolean circular = true;

	public IconView(Context context) {
		this(context, null);
	}

	public IconView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public IconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconView);
			circlePaintColor = a.getColor(R.styleable.IconView_circlePaintColor, Color.TRANSPARENT);
			circular = a.getBoolean(R.styleable.IconView_circular, true);
			a.recycle();
		}
		circlePaint.setStyle(Paint.Style.FILL);
	}

	/** Colour of the shape behind the icon; transparent draws none. */
	public void setCirclePaintColor(int color) {
		circlePaintColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (Color.alpha(circlePaintColor) != 0) {
			circlePaint.setColor(circlePaintColor);
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float r = Math.min(getWidth(), getHeight()) / 2f;
			if (circular) {
				canvas.drawCircle(cx, cy, r, circlePaint);
			} else {
				canvas.drawRoundRect(cx - r, cy - r, cx + r, cy + r, r / 4f, r / 4f, circlePaint);
			}
		}
		super.onDraw(canvas);
	}
}
