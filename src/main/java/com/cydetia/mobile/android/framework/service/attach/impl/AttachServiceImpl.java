/*
 * Runs attachment uploads off the calling thread. Each method wraps one call to the attach
 * provider in an MAsyncTask, whose result goes to the given DataCallbackHandler. The provider is
 * fetched from BaseProviderFactory inside the background step, using the context held by
 * BaseService.
 */
package com.cydetia.mobile.android.framework.service.attach.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.attach.AttachService;

import java.io.File;

public class AttachServiceImpl extends BaseService implements AttachService {

	public AttachServiceImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public void uploadFile(final String filePath, DataCallbackHandler<Void, Void, String> dataCallbackHandler) {
		new MAsyncTask<Void, Void, String>(dataCallbackHandler, mContext) {

			@Override
			protected String doBackground(Void... params) {
				// Returns the provider's result string as is; unlike uploadLog, nothing is caught
				// here.
				return BaseProviderFactory.getAttachProvider(mContext).uploadFile(filePath);
			}

		}.execute();
	}

	@Override
	public void uploadAvatar(final String filePath, DataCallbackHandler<Void, Void, String> dataCallbackHandler) {
		new MAsyncTask<Void, Void, String>(dataCallbackHandler, mContext) {

			@Override
			protected String doBackground(Void... params) {
				return BaseProviderFactory.getAttachProvider(mContext).uploadAvatar(filePath);
			}

		}.execute();
	}

	@Override
	public void uploadLog(final File file, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler) {
		new MAsyncTask<Void, Void, Boolean>(dataCallbackHandler, mContext) {

			@Override
			protected Boolean doBackground(Void... params) {
				try {
					// Errors are recorded with setError so the task can report them, and the
					// method then returns false. An AppException is kept as is, and any other
					// exception is wrapped with ErrorCode.e3000.
					return BaseProviderFactory.getAttachProvider(mContext).uploadLog(file);
				} catch (AppException e) {
					setError(e);
				} catch (Exception e) {
					setError(new AppException(ErrorCode.e3000, e));
				}
				return false;
			}

		}.execute();

	}
}
