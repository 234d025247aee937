package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.other.view.base.MRelativeLayout;

/**
 * The top bar's centre as a picker: the current choice (e.g. "Persons" or "Groups") with a
 * drop-down mark; the owner listens to the centre slot's clicks.
 */
public class TopCenterScopeView extends MRelativeLayout {

	private TextView top_content;

	public TopCenterScopeView(Context context) {
		super(context);
	}

	public TopCenterScopeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCenterScopeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.top_center_scope, this);
		top_content = (TextView) findViewById(R.id.top_content);
	}

	public void setDetail(int resID) {
		top_content.setText(resID);
	}

	public void setDetail(String detail) {
		top_content.setText(detail);
	}
}
