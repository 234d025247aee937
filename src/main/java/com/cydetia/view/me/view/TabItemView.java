package com.cydetia.view.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.ThemeEngine;

/**
 * One tab of a horizontal tab bar (the group page's members, share, notices, info): its name (the
 * android:text of the layout), a detail under it (e.g. the member count) and a bar under the
 * selected tab in the theme colour.
 */
public class TabItemView extends LinearLayout {

	private TextView nameTV;
	private TextView detailTV;
	private View indicator;

	public TabItemView(Context context) {
		this(context, null);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setClickable(true);
		int pad = DensityUtil.dip2px(context, 8);
		setPadding(pad * 2, pad, pad * 2, 0);

		nameTV = new TextView(context);
		nameTV.setId(R.id.tab_name);
		nameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		nameTV.setGravity(Gravity.CENTER);
		addView(nameTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		detailTV = new TextView(context);
		detailTV.setId(R.id.tab_detail);
		detailTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		detailTV.setGravity(Gravity.CENTER);
		detailTV.setVisibility(GONE);
		addView(detailTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		indicator = new View(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 2));
		lp.topMargin = pad;
		addView(indicator, lp);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
			CharSequence text = a.getText(0);
			a.recycle();
			nameTV.setText(text);
		}
		showSelection(false);
	}

	/** The tab's name. */
	public void setName(CharSequence name) {
		nameTV.setText(name);
	}

	/** The detail under the name (e.g. "12"); empty hides it. */
	public void setDetail(String detail) {
		detailTV.setText(detail);
		detailTV.setVisibility(detail == null || detail.length() == 0 ? GONE : VISIBLE);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		showSelection(selected);
	}

	private void showSelection(boolean selected) {
		if (nameTV == null) {
			// called by the base class while it is being built
			return;
		}
		int theme = ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue);
		int normal = getResources().getColor(R.color.color_666666);
		nameTV.setTextColor(selected ? theme : normal);
		detailTV.setTextColor(selected ? theme : getResources().getColor(R.color.color_999999));
		indicator.setBackgroundColor(selected ? theme : 0);
	}
}
