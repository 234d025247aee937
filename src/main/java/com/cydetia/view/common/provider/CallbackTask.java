package com.cydetia.view.common.provider;

import android.os.AsyncTask;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.view.main.callback.IDataCallback;

/**
 * Runs one blocking request off the main thread and reports it to an IDataCallback on the main
 * thread: the result to onSuccess(result, false); no network to onNoNetwork(text, true); a server
 * error (or an unreachable server) to onRequestError(MError, true); anything else to
 * onLocaleError(text, true). The boolean asks the caller to show the error.
 */
public class CallbackTask extends AsyncTask<Void, Void, Object> {

	/** The blocking part. */
	public interface Request {
		Object run() throws AppException;
	}

	private final Request request;
	private final IDataCallback callback;
	private Throwable error;

	private CallbackTask(Request request, IDataCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	/** Starts the request; callback may be null. */
	public static void run(IDataCallback callback, Request request) {
		new CallbackTask(request, callback).execute();
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			return request.run();
		} catch (Throwable e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback == null) {
			return;
		}
		if (error == null) {
			callback.onSuccess(result, false);
			return;
		}
		if (error instanceof AppException) {
			AppException e = (AppException) error;
			int code = e.getErrorCode();
			if (code == ErrorCode.e8000.code()) {
				callback.onNoNetwork(e.getMessage(), true);
			} else if (code == ErrorCode.e3000.code()) {
				callback.onLocaleError(e.getMessage(), true);
			} else {
				callback.onRequestError(new MError(code, e.getMessage()), true);
			}
		} else {
			callback.onLocaleError(ErrorCode.e3000.desc(), true);
		}
	}
}
