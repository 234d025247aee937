/*
 * Registers and unregisters a device for push messages on background MAsyncTasks. Each task gets
 * the push provider from BaseProviderFactory and calls it. It turns the outcome into a Boolean for
 * the DataCallbackHandler: true when the call returns, false after recording the error with
 * setError.
 */
package com.cydetia.mobile.android.framework.service.push.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.provider.push.PushProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.push.PushService;

public class PushServiceImpl extends BaseService implements PushService {

	public PushServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void create(final String deviceToken, final String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler) {
		new MAsyncTask<Void, Void, Boolean>(dataCallbackHandler, mContext) {

			@Override
			protected Boolean doBackground(Void... params) {

				PushProvider pushProvider = BaseProviderFactory.getPushProvider(mContext);

				try {
					// The device type is fixed here, so callers pass only the token and the app
					// type.
					String deviceType = "android";
					pushProvider.create(deviceToken, deviceType, appType);
				} catch (AppException e) {
					setError(e);
					return false;
				} catch (Exception e) {
					// Exceptions other than AppException are wrapped with ErrorCode.e3000, so
					// setError always receives an AppException.
					setError(new AppException(ErrorCode.e3000, e));
					return false;
				}

				return true;
			}

		}.execute();

	}

	@Override
	public void destroy(final String deviceToken, final String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler) {
		// Delegates with a null access token, so both forms of destroy share one task.
		destroy(null, deviceToken, appType, dataCallbackHandler);
	}

	@Override
	public void destroy(final String accessToken, final String deviceToken, final String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler) {
		new MAsyncTask<Void, Void, Boolean>(dataCallbackHandler, mContext) {

			@Override
			protected Boolean doBackground(Void... params) {

				PushProvider pushProvider = BaseProviderFactory.getPushProvider(mContext);

				try {
					pushProvider.destroy(accessToken, deviceToken, appType);
				} catch (AppException e) {
					setError(e);
					return false;
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
					return false;
				}

				return true;
			}

		}.execute();
	}

}
