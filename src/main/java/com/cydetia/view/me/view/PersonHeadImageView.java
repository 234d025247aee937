package com.cydetia.view.me.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cydetia.view.common.widget.CircleWithCirqueImageView;

/**
 * The round avatar of a person's page, whose ring colour follows the page's background.
 */
public class PersonHeadImageView extends CircleWithCirqueImageView {

	public PersonHeadImageView(Context context) {
		super(context);
	}

	public PersonHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Colour of the ring around the avatar. */
	public void setCircleColor(int color) {
		setCirquePaintColor(color);
	}
}
