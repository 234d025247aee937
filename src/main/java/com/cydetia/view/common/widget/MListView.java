package com.cydetia.view.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.cydetia.view.common.skin.CustomView;

/**
 * ListView with one pull-to-refresh header of its own (list position 0, added before any other
 * header) and a load-more footer. startListViewRefresh only shows the header refreshing: the
 * caller starts its own load; a pull released past the header asks the listener's onRefresh.
 * stopRefresh and stopLoadMore end the indicators. The theme colour (CustomView type 99) tints
 * the header's hint and arrow.
 */
public class MListView extends LoadMoreListView implements CustomView.Skinnable {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final ListHeaderView header;
	private IXListViewListener listener;
	private boolean refreshing;
	private ValueAnimator headerAnim;

	public MListView(Context context) {
		this(context, null);
	}

	public MListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public MListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		header = new ListHeaderView(context);
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	@Override
	public void setSkinColor(int color) {
		header.setColor(color);
	}

	/** Text of the "last updated" line of the header. */
	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	public void setRefreshTimeVisible(boolean visible) {
		header.setTimeVisible(visible);
	}

	/** Shows the header refreshing without calling onRefresh. */
	public void startListViewRefresh() {
		cancelHeaderAnim();
		refreshing = true;
		header.setState(ListHeaderView.STATE_REFRESHING);
		header.setVisibleHeight(header.getContentHeight());
		setSelection(0);
	}

	/** Ends the refresh: the header slides away. */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(ListHeaderView.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	@Override
	protected boolean onPull(float dy) {
		if (getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || dy > 0)) {
			cancelHeaderAnim();
			header.setVisibleHeight(header.getVisibleHeight() + (int) (dy / OFFSET_RATIO));
			if (!refreshing) {
				header.setState(header.getVisibleHeight() > header.getContentHeight()
						? ListHeaderView.STATE_READY : ListHeaderView.STATE_NORMAL);
			}
			setSelection(0);
			return true;
		}
		return false;
	}

	@Override
	protected void onPullReleased() {
		if (getFirstVisiblePosition() != 0) {
			return;
		}
		if (!refreshing && header.getVisibleHeight() > header.getContentHeight()) {
			refreshing = true;
			header.setState(ListHeaderView.STATE_REFRESHING);
			if (listener != null) {
				listener.onRefresh();
			}
		}
		resetHeaderHeight();
	}

	/** Slides the header to its content height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		int height = header.getVisibleHeight();
		int target = refreshing ? header.getContentHeight() : 0;
		if (height == 0 || (refreshing && height <= target)) {
			return;
		}
		cancelHeaderAnim();
		headerAnim = animate(height, target, new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				header.setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
	}

	private void cancelHeaderAnim() {
		if (headerAnim != null) {
			headerAnim.cancel();
			headerAnim = null;
		}
	}

	@Override
	protected void onLoadMoreRequested() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
