/*
 * Once InitActivity's processing reaches afterProcess, the kept token decides the next screen and
 * the splash closes.
 */
package com.cydetia.view.main.ui;

import android.content.Intent;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.InitActivity;
import com.cydetia.view.baosws.R;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * The launcher: InitActivity's checks, then the main screen when a login is kept, else the login.
 */
public class SplashActivity extends InitActivity {

	@Override
	public String getPageID() {
		return "splash";
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_splash);
		// This screen's layout is set before InitActivity's own loadLayout runs.
		super.loadLayout();
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	protected void beforeProcess() {
	}

	@Override
	protected void afterProcess() {
		// An empty token, for example after a logout, leads to the login; any other token goes
		// straight to the main screen.
		Class<?> next = StringUtil.isEmpty(DJCacheUtil.readToken()) ? LoginActivity.class : MainActivity.class;
		startActivity(new Intent(this, next));
		// Finishing removes the splash from the back stack, so Back on the next screen does not
		// return here.
		finish();
	}
}
