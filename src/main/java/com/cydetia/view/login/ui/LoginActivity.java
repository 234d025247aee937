/*
 * Logs in with a user name and password through the OAuth service, then stores the login and the
 * person's IDs before opening the main screen. A request is sent only when both fields are filled
 * and the network is up, under a progress dialog. On success the config load starts, and the main
 * screen opens from whichever of its four callbacks fires.
 */
package com.cydetia.view.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.view.baosws.R;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * Logs in with user name and password; keeps them for the re-login dialog, and who logged in.
 */
public class LoginActivity extends BaseActivity {

	private EditText mUserName;
	private EditText mPassword;
	private View mLogin;

	@Override
	public String getPageID() {
		return "login";
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void findView() {
		mUserName = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		mLogin = findViewById(R.id.login);
	}

	@Override
	protected void setListener() {
		mLogin.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Fills in the last user name kept after a successful login.
		mUserName.setText(CacheAppData.read(mContext, "Username"));
	}

	@Override
	protected void onClickEvent(View v) {
		if (v.getId() == R.id.login) {
			login();
		}
	}

	private void login() {
		// The user name is trimmed but the password is sent as typed, so spaces in it count.
		final String userName = mUserName.getText().toString().trim();
		final String password = mPassword.getText().toString();
		// A user name of only spaces is empty after the trim, so it is refused here.
		if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)) {
			ToastUtil.showMessage(mContext, getString(R.string.login_not_null));
			return;
		}
		if (!NetUtil.checkNet(mContext)) {
			ToastUtil.showMessage(mContext, getString(R.string.login_check_net));
			return;
		}
		// Passing false makes the dialog non-cancelable while the request runs.
		progressShow(getString(R.string.processing_logining), false);
		BaseServiceFactory.getOauthService(mContext).oauth(userName, password, new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler) {
			@Override
			public void onSuccess(AccessToken result) {
				// Kept only after the server accepts the login, so a failed attempt leaves the
				// earlier values in place.
				CacheAppData.keep(mContext, "Username", userName);
				CacheAppData.keep(mContext, "Password", password);
				// Other screens read these back through DJCacheUtil, such as the topic flags keyed
				// by person and community.
				DJCacheUtil.keep(DJCacheUtil.PERSON_ID, result.getPersonID());
				DJCacheUtil.keep(DJCacheUtil.PERSON_NAME, result.getPersonName());
				DJCacheUtil.keep(DJCacheUtil.COMMUNITY_ID, result.getCommunityID());
				// The feed tab shows the plaza switch from the kept community config: it is kept
				// before the main screen opens, whatever the answer.
				ConfigManager.loadConfig(mContext, new IDataCallback() {
					@Override
					public void onSuccess(Object config, boolean defaultNotify) {
						openMain();
					}

					@Override
					public void onRequestError(Object error, boolean defaultNotify) {
						openMain();
					}

					@Override
					public void onNoNetwork(String message, boolean defaultNotify) {
						openMain();
					}

					@Override
					public void onLocaleError(String message, boolean defaultNotify) {
						openMain();
					}
				});
			}
		});
	}

	private void openMain() {
		startActivity(new Intent(mContext, MainActivity.class));
		// Finished, so the back key from the main screen does not return to login.
		finish();
	}
}
