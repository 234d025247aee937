package com.cydetia.view.main.ui;

import android.os.Bundle;
import android.view.View;

import com.cydetia.view.main.base.BaseFragmentActivity;

/**
 * The notification centre's screen: hosts NotificationFragment. The extra "notifytype" ("2" the
 * invites tab, "3" the system tab, else the recent tab) goes on to the fragment.
 */
public class NotificationActivity extends BaseFragmentActivity {

	public static final String EXTRA_NOTIFY_TYPE = "notifytype";

	@Override
	public String getPageID() {
		return null;
	}

	@Override
	protected void loadLayout() {
		// no layout of its own: the fragment fills the window's content
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
		if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
			return; // restored with the activity
		}
		NotificationFragment fragment = new NotificationFragment();
		Bundle args = new Bundle();
		String type = getIntent().getStringExtra(EXTRA_NOTIFY_TYPE);
		if (type != null) {
			args.putString(EXTRA_NOTIFY_TYPE, type);
		}
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
	}

	@Override
	protected void onClickEvent(View v) {
	}
}
