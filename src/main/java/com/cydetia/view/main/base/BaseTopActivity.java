package com.cydetia.view.main.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydetia.view.baosws.R;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.view.BlankView;

import java.util.List;

/**
 * Base of the screens with the app's top bar. setContentView puts the screen's layout under the
 * top bar (topbarView, in the theme colour) and lays two hidden covers over it: blankView, shown
 * by resetNullNotification when the list is empty, and web_error with button_try_again, for a
 * failed load. A layout that holds its own topbarView, blankView or web_error keeps it (the
 * fields then point at the layout's).
 */
public abstract class BaseTopActivity extends CydetiaBaseActivity {

	protected TopbarView topbarView;
	protected BlankView blankView;
	protected View web_error;
	protected Button button_try_again;

	@Override
	public void setContentView(int layoutResID) {
		View content = LayoutInflater.from(this).inflate(layoutResID, null, false);
		setContentView(content);
	}

	@Override
	public void setContentView(View content) {
		View frame = LayoutInflater.from(this).inflate(R.layout.activity_top_frame, null, false);
		// the frame's own parts, looked up before the layout joins them
		TopbarView frameTopbar = (TopbarView) frame.findViewById(R.id.topbarView);
		BlankView frameBlank = (BlankView) frame.findViewById(R.id.blankView);
		View frameError = frame.findViewById(R.id.web_error);
		FrameLayout holder = (FrameLayout) frame.findViewById(R.id.top_frame_content);
		holder.addView(content, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		View ownTopbar = content.findViewById(R.id.topbarView);
		if (ownTopbar instanceof TopbarView) {
			((ViewGroup) frameTopbar.getParent()).removeView(frameTopbar);
			topbarView = (TopbarView) ownTopbar;
		} else {
			topbarView = frameTopbar;
		}
		View ownBlank = content.findViewById(R.id.blankView);
		if (ownBlank instanceof BlankView) {
			holder.removeView(frameBlank);
			blankView = (BlankView) ownBlank;
		} else {
			blankView = frameBlank;
		}
		View ownError = content.findViewById(R.id.web_error);
		if (ownError != null) {
			holder.removeView(frameError);
			web_error = ownError;
		} else {
			web_error = frameError;
		}
		button_try_again = (Button) web_error.findViewById(R.id.button_try_again);
		super.setContentView(frame);
	}

	public TopbarView getTopbarView() {
		return topbarView;
	}

	@Override
	protected TopbarView getOwnTopbar() {
		return topbarView;
	}

	/** Shows blankView for a null or empty list and hides it otherwise. */
	public <T> void resetNullNotification(List<T> list) {
		if (blankView == null) {
			return;
		}
		if (list == null || list.size() == 0) {
			blankView.setVisibility(View.VISIBLE);
		} else {
			blankView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addCutomeViews() {
	}

	/** Paints the top bar, then the custom views, with the theme colours. */
	@Override
	protected void refreshTheme() {
		if (topbarView != null) {
			topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		}
		super.refreshTheme();
	}

	/** A list of actions to pick from (see DialogUtil). */
	public void showAlert(Context context, String title, List<String> items, DialogUtil.OnDialogItemClickListener listener,
			DialogInterface.OnCancelListener cancelListener) {
		DialogUtil.showAlert(context, title, items, getString(R.string.btn_cancel), listener, cancelListener);
	}

	/** A confirmation with no title. */
	public void showConfirmPrompt(String message, String negStr, DialogInterface.OnClickListener negLis, String posStr,
			DialogInterface.OnClickListener posLis) {
		showConfirmPrompt(null, message, negStr, negLis, posStr, posLis);
	}
}
