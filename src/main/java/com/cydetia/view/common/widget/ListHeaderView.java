package com.cydetia.view.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.view.baosws.R;

/**
 * Pull-to-refresh header of MListView (layout xlistview_header). Its visible height follows the
 * finger; the content keeps its own height and is shown from the bottom up.
 */
class ListHeaderView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private final View container;
	private final View content;
	private final ImageView arrow;
	private final ProgressBar progress;
	private final TextView hint;
	private final View timeRow;
	private final TextView time;
	private int state = -1;
	private boolean timeVisible = true;

	ListHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		container = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		content = container.findViewById(R.id.xlistview_header_content);
		arrow = (ImageView) container.findViewById(R.id.xlistview_header_arrow);
		progress = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
		timeRow = container.findViewById(R.id.xlistview_head_time_ll);
		time = (TextView) container.findViewById(R.id.xlistview_header_time);
		setState(STATE_NORMAL);
		updateTimeRow();
	}

	void setState(int newState) {
		if (newState == state) {
			return;
		}
		if (newState == STATE_REFRESHING) {
			arrow.clearAnimation();
			arrow.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			hint.setText(R.string.xlistview_header_hint_loading);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.INVISIBLE);
			// the arrow points down while pulling and turns up once a release would refresh
			arrow.animate().rotation(newState == STATE_READY ? 180f : 0f).setDuration(180).start();
			hint.setText(newState == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		state = newState;
	}

	int getState() {
		return state;
	}

	void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	/** Height of the header's content: pulling beyond it arms the refresh. */
	int getContentHeight() {
		int h = content.getHeight();
		if (h <= 0) {
			content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h = content.getMeasuredHeight();
		}
		return h;
	}

	/** Colour of the hint text and the arrow. */
	void setColor(int color) {
		hint.setTextColor(color);
		arrow.setColorFilter(color);
	}

	void setTime(String text) {
		time.setText(text);
		updateTimeRow();
	}

	void setTimeVisible(boolean visible) {
		timeVisible = visible;
		updateTimeRow();
	}

	private void updateTimeRow() {
		// an unset time is not shown as an empty label
		timeRow.setVisibility(timeVisible && time.getText().length() > 0 ? View.VISIBLE : View.GONE);
	}
}
