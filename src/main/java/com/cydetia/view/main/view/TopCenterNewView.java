package com.cydetia.view.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.other.view.base.MRelativeLayout;

/**
 * The top bar's two-line centre: a title and, under it, the scope it applies to (e.g. the group
 * or persons a new feed goes to). The scope line shows only once it has text.
 */
public class TopCenterNewView extends MRelativeLayout {

	private TextView top_title;
	private TextView top_scope;

	public TopCenterNewView(Context context) {
		super(context);
	}

	public TopCenterNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopCenterNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.top_center_new, this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_scope = (TextView) findViewById(R.id.top_scope);
	}

	public void setTitle(String title) {
		top_title.setText(title);
	}

	public void setTitle(int titleRes) {
		top_title.setText(titleRes);
	}

	public void setScope(String scope) {
		top_scope.setText(scope);
		top_scope.setVisibility(scope == null || scope.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setScope(int scopeRes) {
		top_scope.setText(scopeRes);
		top_scope.setVisibility(View.VISIBLE);
	}
}
