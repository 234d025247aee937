/*
 * Shows one state at a time by switching which of its children are visible and what text they
 * show. setState always makes the view visible again, while hide only changes visibility and keeps
 * the stored state. The retry button appears only in the error state and calls whatever listener
 * is set when it is tapped.
 */
package com.cydetia.view.other.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.view.baosws.R;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.view.base.MRelativeLayout;

/**
 * Covers a list while it has nothing to show: loading, empty, or failed with a "try again"
 * button that calls the ReloadListener.
 */
public class HintView extends MRelativeLayout {

	public static final int STATE_EMPTY = 1;
	public static final int STATE_ERROR = 2;
	public static final int STATE_LOADING = 3;

	/**
	 * These fields must keep no initializers: initView fills them from the base constructor,
	 * before field initializers run, and an initializer would then overwrite the value.
	 */
	private ProgressBar hint_progress;
	private TextView hint_icon;
	private TextView hint_text;
	private Button hint_retry;
	private ReloadListener reloadListener;
	private int state;

	public HintView(Context context) {
		super(context);
	}

	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		inflate(mContext, R.layout.view_hint, this);
		hint_progress = (ProgressBar) findViewById(R.id.hint_progress);
		hint_icon = (TextView) findViewById(R.id.hint_icon);
		hint_text = (TextView) findViewById(R.id.hint_text);
		hint_retry = (Button) findViewById(R.id.hint_retry);
		hint_retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at tap time, so it can be set after inflation; without one
				// the tap does nothing.
				if (reloadListener != null) {
					reloadListener.reloadData();
				}
			}
		});
		// the covered list must not get the taps
		setClickable(true);
	}

	public void setReloadListener(ReloadListener listener) {
		this.reloadListener = listener;
	}

	/** Shows the state: STATE_EMPTY (1), STATE_ERROR (2) or STATE_LOADING (3). */
	public void setState(int state) {
		// Stored before the views change, so getState reports the last state shown, even after
		// hide.
		this.state = state;
		setVisibility(View.VISIBLE);
		switch (state) {
		case STATE_LOADING:
			hint_progress.setVisibility(View.VISIBLE);
			hint_icon.setVisibility(View.GONE);
			hint_text.setText(R.string.processing_loading);
			hint_retry.setVisibility(View.GONE);
			break;
		case STATE_ERROR:
			hint_progress.setVisibility(View.GONE);
			hint_icon.setVisibility(View.VISIBLE);
			hint_icon.setText(R.string.icon_no_wifi);
			hint_text.setText(R.string.loaded_fail);
			hint_retry.setVisibility(View.VISIBLE);
			break;
		// Any value other than 2 or 3, including 0, shows the empty look.
		default:
			hint_progress.setVisibility(View.GONE);
			hint_icon.setVisibility(View.VISIBLE);
			hint_icon.setText(R.string.icon_feed_empty);
			hint_text.setText(R.string.blank_text_default);
			hint_retry.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Gives 0 until setState is first called.
	 */
	public int getState() {
		return state;
	}

	public void showProgress() {
		setState(STATE_LOADING);
	}

	public void showNetError() {
		setState(STATE_ERROR);
	}

	public void showEmpty() {
		setState(STATE_EMPTY);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
