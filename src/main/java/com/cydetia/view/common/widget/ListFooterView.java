/*
 * Wraps the inflated footer layout and switches between a hint and a progress bar by state, driven
 * by the owning list through setState, setBottomMargin, hide and show. The pull distance is kept
 * as the content's bottom margin, so getBottomMargin gives both the current pull and the value the
 * list animates back to 0.
 */
package com.cydetia.view.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.baosws.R;

/**
 * Load-more footer of the list widgets (layout xlistview_footer). Hidden (zero height) while
 * loading more is off; its bottom margin grows while the list is pulled up.
 */
class ListFooterView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private final View content;
	private final View progress;
	private final TextView hint;

	ListFooterView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// It is inflated with attachToRoot false so it can be added with explicit match_parent and
		// wrap_content params.
		View root = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		content = root.findViewById(R.id.xlistview_footer_content);
		progress = root.findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) root.findViewById(R.id.xlistview_footer_hint_textview);
		setState(STATE_NORMAL);
	}

	void setState(int state) {
		progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		hint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		// READY shows the release hint, and NORMAL and LOADING both set the normal text, which
		// stays hidden while loading.
		hint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	void setBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Clamped so that pushing back past the start never gives a negative margin.
		lp.bottomMargin = Math.max(0, margin);
		content.setLayoutParams(lp);
	}

	int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	void hide() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		// Zero height plus GONE removes the footer's space while loading is off. show restores
		// wrap_content but leaves the margin alone.
		lp.height = 0;
		lp.bottomMargin = 0;
		content.setLayoutParams(lp);
		content.setVisibility(View.GONE);
	}

	void show() {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
		content.setVisibility(View.VISIBLE);
	}
}
