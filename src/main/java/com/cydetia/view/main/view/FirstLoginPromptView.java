package com.cydetia.view.main.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydetia.view.baosws.R;

/**
 * A one-time tip bubble pointing at a view (e.g. "write your first feed here" at the write
 * button): the lines added with addPromptTitle, shown over the view until the user taps.
 */
public class FirstLoginPromptView {

	private final View anchor;
	private final Context mContext;
	private final LinearLayout content;
	private PopupWindow popup;

	public FirstLoginPromptView(View anchor) {
		this.anchor = anchor;
		this.mContext = anchor.getContext();
		content = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_collect_infos_prompt, null);
	}

	/** Adds a line to the bubble. */
	public void addPromptTitle(String title) {
		View line = LayoutInflater.from(mContext).inflate(R.layout.item_prompt_info, content, false);
		((TextView) line.findViewById(R.id.tv_prompt)).setText(title);
		content.addView(line);
	}

	/**
	 * Shows the bubble above the view (below it when there is no room above); any tap closes it.
	 * Nothing shows while the view is not attached to a window.
	 */
	public void show() {
		if (anchor.getWindowToken() == null) {
			return;
		}
		content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dismiss();
				}
				return false;
			}
		});
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int width = content.getMeasuredWidth();
		int height = content.getMeasuredHeight();
		int x = location[0] + anchor.getWidth() / 2 - width / 2;
		int y = location[1] - height;
		if (y < 0) {
			y = location[1] + anchor.getHeight();
		}
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
	}

	public void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}
}
