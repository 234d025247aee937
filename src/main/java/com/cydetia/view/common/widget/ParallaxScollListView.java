package com.cydetia.view.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView whose first header holds a picture (a background view) that stretches when the list
 * is pulled down at its top and springs back on release; a release past half the stretch asks
 * for a refresh. It reports whether the header has scrolled away (onTopScroll), and has the
 * load-more footer of LoadMoreListView.
 */
public class ParallaxScollListView extends LoadMoreListView {

	public interface OnTopScrollListener {
		/** true once the header has mostly scrolled out of sight, false when it is back */
		void onTopScroll(boolean scrolledAway);

		void onRefresh();

		void onLoadMore();
	}

	private OnTopScrollListener listener;
	private View headerView;
	private View imageView;
	private int imageHeight = -1;
	private int maxHeight = -1;
	private boolean topScrolled;
	private ValueAnimator imageAnim;

	public ParallaxScollListView(Context context) {
		super(context);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTopScrollListener(OnTopScrollListener l) {
		listener = l;
	}

	/**
	 * @param header the list header (added first) that holds the picture
	 * @param image the view inside it that stretches; its layout height is changed
	 */
	public void setParallaxImageView(View header, View image) {
		headerView = header;
		imageView = image;
		imageHeight = -1;
	}

	/**
	 * Takes the picture's laid-out height as its rest height (once it is known); it may then
	 * stretch by zoomRatio times that height.
	 */
	public void setViewsBounds(double zoomRatio) {
		if (imageView == null) {
			return;
		}
		if (imageHeight <= 0) {
			imageHeight = imageView.getHeight();
		}
		if (imageHeight > 0) {
			maxHeight = (int) (imageHeight * (1 + Math.max(0, zoomRatio)));
		}
	}

	private int currentImageHeight() {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		return lp != null && lp.height > 0 ? lp.height : imageView.getHeight();
	}

	private void setImageHeight(int height) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.height = height;
		imageView.setLayoutParams(lp);
	}

	@Override
	protected boolean onPull(float dy) {
		if (imageView == null || imageHeight <= 0 || maxHeight <= imageHeight) {
			return false;
		}
		int current = currentImageHeight();
		boolean atTop = getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getPaddingTop();
		if (atTop && (dy > 0 || current > imageHeight)) {
			if (imageAnim != null) {
				imageAnim.cancel();
			}
			int height = Math.max(imageHeight, Math.min(maxHeight, current + (int) (dy / 2)));
			if (height != current) {
				setImageHeight(height);
			}
			setSelection(0);
			return true;
		}
		return false;
	}

	@Override
	protected void onPullReleased() {
		if (imageView == null || imageHeight <= 0) {
			return;
		}
		int current = currentImageHeight();
		if (current <= imageHeight) {
			return;
		}
		if (current - imageHeight > (maxHeight - imageHeight) / 2 && listener != null) {
			listener.onRefresh();
		}
		imageAnim = animate(current, imageHeight, new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setImageHeight((Integer) animation.getAnimatedValue());
			}
		});
	}

	@Override
	protected void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (headerView == null || listener == null) {
			return;
		}
		boolean scrolled;
		if (headerView.getParent() == null || headerView.getHeight() == 0) {
			scrolled = firstVisibleItem > 0;
		} else {
			// the header counts as gone once less than a third of it is in sight
			scrolled = firstVisibleItem > 0 || headerView.getBottom() < headerView.getHeight() / 3;
		}
		if (scrolled != topScrolled) {
			topScrolled = scrolled;
			listener.onTopScroll(scrolled);
		}
	}

	@Override
	protected void onLoadMoreRequested() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}
}
