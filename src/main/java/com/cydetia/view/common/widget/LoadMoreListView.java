package com.cydetia.view.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydetia.mobile.android.tools.DensityUtil;

/**
 * ListView with a load-more footer, shared by MListView, MUListView and ParallaxScollListView.
 * More is loaded when the list is pulled up past the footer, when it comes to rest with the
 * footer in sight, or when the footer is tapped; only while setPullLoadEnable(true) and only
 * once until stopLoadMore, setPullLoadEnable or a change of the adapter's data ends the load.
 * setOnScrollListener keeps working: the listener is called after the list's own handling.
 */
public abstract class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	/** the finger's travel is divided by this while pulling */
	protected static final float OFFSET_RATIO = 1.8f;
	protected static final int SCROLL_DURATION = 300;

	private final ListFooterView footer;
	private final int pullLoadDelta;
	private OnScrollListener scrollListener;
	private boolean pullLoadEnable;
	private boolean loadingMore;
	private float lastY = -1;
	private ListAdapter observedAdapter;
	private ValueAnimator footerAnim;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stopLoadMore();
		}
	};

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		pullLoadDelta = DensityUtil.dip2px(context, 50);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setFooterDividersEnabled(false);
		super.setOnScrollListener(this);
		footer = new ListFooterView(context);
		footer.hide();
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	/** Shows the load-more footer and allows loading more, or hides it. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		loadingMore = false;
		if (enable) {
			footer.show();
			footer.setState(ListFooterView.STATE_NORMAL);
		} else {
			footer.hide();
		}
	}

	/** Ends a running load-more: the footer shows its normal hint again. */
	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(ListFooterView.STATE_NORMAL);
		}
	}

	protected boolean isLoadingMore() {
		return loadingMore;
	}

	protected void startLoadMore() {
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footer.setState(ListFooterView.STATE_LOADING);
		onLoadMoreRequested();
	}

	/** Asks the listener for the next page. */
	protected abstract void onLoadMoreRequested();

	/** Pull hook for a header: dy > 0 is a pull down. Returns true when the move was taken. */
	protected boolean onPull(float dy) {
		return false;
	}

	/** The finger was lifted after a move. */
	protected void onPullReleased() {
	}

	/** Called on each scroll after the list's own handling, before the outside listener. */
	protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			if (footerAnim != null) {
				footerAnim.cancel();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!onPull(dy) && pullLoadEnable && !loadingMore
					&& getLastVisiblePosition() == getCount() - 1
					&& (footer.getBottomMargin() > 0 || dy < 0)) {
				int margin = footer.getBottomMargin() + (int) (-dy / OFFSET_RATIO);
				footer.setBottomMargin(margin);
				footer.setState(margin > pullLoadDelta ? ListFooterView.STATE_READY
						: ListFooterView.STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			onPullReleased();
			int margin = footer.getBottomMargin();
			if (margin > 0) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && margin > pullLoadDelta) {
					startLoadMore();
				}
				footerAnim = animate(margin, 0, new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						footer.setBottomMargin((Integer) animation.getAnimatedValue());
					}
				});
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Runs an int animation from one value to another. */
	protected static ValueAnimator animate(int from, int to, ValueAnimator.AnimatorUpdateListener l) {
		ValueAnimator anim = ValueAnimator.ofInt(from, to);
		anim.setDuration(SCROLL_DURATION);
		anim.addUpdateListener(l);
		anim.start();
		return anim;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// coming to rest at the end of a list longer than the screen loads the next page
		if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && !loadingMore
				&& getCount() > 0 && getLastVisiblePosition() == getCount() - 1
				&& getChildCount() > 0 && (getFirstVisiblePosition() > 0
						|| getChildAt(0).getTop() < getPaddingTop())) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
