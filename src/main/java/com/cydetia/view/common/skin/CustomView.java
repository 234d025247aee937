package com.cydetia.view.common.skin;

import android.view.View;
import android.widget.TextView;

/**
 * A view a screen paints with a theme colour: the screen lists it in addCutomeViews and the base
 * class paints it in refreshTheme.
 */
public class CustomView {

	/** The view's background takes the colour. */
	public static final int TYPE_BACKGROUND = 0;
	/** The text of a TextView (or button) takes the colour. */
	public static final int TYPE_TEXT = 1;
	/** A widget that paints itself with a colour (see Skinnable), e.g. a list's refresh header. */
	public static final int TYPE_SKINNABLE = 99;

	/** A widget that knows where its theme colour goes. */
	public interface Skinnable {
		void setSkinColor(int color);
	}

	private final View view;
	private final int type;
	private final int color;

	public CustomView(View view, int type, int color) {
		this.view = view;
		this.type = type;
		this.color = color;
	}

	public View getView() {
		return view;
	}

	public int getType() {
		return type;
	}

	public int getColor() {
		return color;
	}

	/** Paints the view with the colour as its type says. */
	public void apply() {
		if (view == null) {
			return;
		}
		switch (type) {
		case TYPE_BACKGROUND:
			view.setBackgroundColor(color);
			break;
		case TYPE_TEXT:
			if (view instanceof TextView) {
				((TextView) view).setTextColor(color);
			}
			break;
		default:
			if (view instanceof Skinnable) {
				((Skinnable) view).setSkinColor(color);
			}
			break;
		}
	}
}
