package com.cydetia.view.feed.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A small text chip drawn inside a rounded outline ("track") of a settable colour; used for the
 * tag name in a feed header.
 */
public class TagTextView extends TextView {

	private final GradientDrawable track = new GradientDrawable();

	public TagTextView(Context context) {
		super(context);
		init();
	}

	public TagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		track.setCornerRadius(3 * density);
		track.setColor(0x00000000);
		track.setStroke(Math.max(1, (int) density), getCurrentTextColor());
		setBackground(track);
	}

	/** Colour of the outline. */
	public void setTrackColor(int color) {
		float density = getResources().getDisplayMetrics().density;
		track.setStroke(Math.max(1, (int) density), color);
		invalidate();
	}
}
