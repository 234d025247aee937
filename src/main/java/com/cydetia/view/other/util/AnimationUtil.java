package com.cydetia.view.other.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades for drop-down panels.
 */
public class AnimationUtil {

	/** Shows the view and fades it in over the given milliseconds. */
	public static Animation getFadeInAnimation(View view, long durationMillis) {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(durationMillis);
		view.setVisibility(View.VISIBLE);
		view.clearAnimation();
		view.startAnimation(animation);
		return animation;
	}

	/**
	 * Fades the view out over the given milliseconds; at the end the container (the panel holding
	 * it, or the view itself when null) is hidden with GONE.
	 */
	public static Animation getFadeOutAnimation(final View container, final View view, long durationMillis) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(durationMillis);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				(container != null ? container : view).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.clearAnimation();
		view.startAnimation(animation);
		return animation;
	}
}
