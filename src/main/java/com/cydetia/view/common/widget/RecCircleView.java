package com.cydetia.view.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Round icon button (the write button, the share platforms): an icon text centred in a filled
 * circle whose colour is set with setCirclePaintColor (default the app blue), text white.
 */
public class RecCircleView extends IconView {

	public RecCircleView(Context context) {
		this(context, null);
	}

	public RecCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public RecCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER);
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
				"textColor") == null) {
			setTextColor(Color.WHITE);
		}
		if (attrs == null || !hasCircleColor(attrs)) {
			setCirclePaintColor(Color.parseColor("#3598db"));
		}
	}

	private static boolean hasCircleColor(AttributeSet attrs) {
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if ("circlePaintColor".equals(attrs.getAttributeName(i))) {
				return true;
			}
		}
		return false;
	}
}
