package com.cydetia.view.common.push;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.view.baosws.R;
import com.cydetia.view.common.provider.CallbackTask;
import com.cydetia.view.main.callback.IDataCallback;

/**
 * The server side of push: a device registered for the logged-in user's push messages is removed
 * at logout, so the user's messages no longer reach this device.
 */
public class PushService {

	private final Context mContext;

	public PushService(Context context) {
		this.mContext = context;
	}

	/**
	 * Removes the device (its push user ID) of this app from the user's push devices; the token is
	 * passed because the caller may be about to drop the kept one. Boolean true when a device was
	 * removed.
	 */
	public void removePushDevice(final String accessToken, final String bdUserID, IDataCallback callback) {
		final String appType = mContext.getString(R.string.app_type);
		CallbackTask.run(callback, new CallbackTask.Request() {
			@Override
			public Object run() throws AppException {
				return BaseProviderFactory.getPushProvider(mContext).destroy(accessToken, bdUserID, appType);
			}
		});
	}
}
