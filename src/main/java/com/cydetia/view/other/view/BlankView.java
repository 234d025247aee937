package com.cydetia.view.other.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.other.view.base.MRelativeLayout;

/**
 * What an empty list shows: an icon (an icon-font glyph, given as its string resource) over a
 * line of text. In a layout, app:blankIcon and app:blankTxt set them.
 */
public class BlankView extends MRelativeLayout {

	private TextView blankIV;
	private TextView blankTV;

	public BlankView(Context context) {
		super(context);
	}

	public BlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttrs(context, attrs);
	}

	public BlankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttrs(context, attrs);
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.view_blank, this);
		blankIV = (TextView) findViewById(R.id.blankIV);
		blankTV = (TextView) findViewById(R.id.blankTV);
	}

	private void readAttrs(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.blankView);
		try {
			CharSequence icon = a.getText(R.styleable.blankView_blankIcon);
			if (icon != null) {
				blankIV.setText(icon);
			}
			CharSequence text = a.getText(R.styleable.blankView_blankTxt);
			if (text != null) {
				blankTV.setText(text);
			}
		} finally {
			a.recycle();
		}
	}

	/** The icon glyph and the text, both string resources. */
	public void setBlankImageAndText(int iconRes, int textRes) {
		setBlankIcon(iconRes);
		setBlankText(textRes);
	}

	public void setBlankIcon(int iconRes) {
		blankIV.setText(iconRes);
		blankIV.setVisibility(View.VISIBLE);
	}

	public void setBlankText(int textRes) {
		blankTV.setText(textRes);
	}

	public void setBlankText(String text) {
		blankTV.setText(text);
	}
}
