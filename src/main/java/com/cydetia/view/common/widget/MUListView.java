package com.cydetia.view.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView with a load-more footer only (no pull-to-refresh header, so list positions are the
 * caller's own). See LoadMoreListView for when more is loaded.
 */
public class MUListView extends LoadMoreListView {

	public interface IXListViewListener {
		void onLoadMore();
	}

	private IXListViewListener listener;

	public MUListView(Context context) {
		super(context);
	}

	public MUListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MUListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	protected void onLoadMoreRequested() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
