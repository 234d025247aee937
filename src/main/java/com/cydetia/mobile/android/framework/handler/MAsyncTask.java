package com.cydetia.mobile.android.framework.handler;

import android.content.Context;
import android.os.AsyncTask;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * Runs doBackground off the main thread and reports to its DataCallbackHandler on the main thread:
 * an exception thrown in doBackground, or an error set with setError, goes to onError, else the
 * result goes to onSuccess; onHandleFinal runs last either way.
 */
public abstract class MAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected DataCallbackHandler<Params, Progress, Result> dataCallbackHandler;
    protected Context mContext;
    private AppException error;

    public MAsyncTask(DataCallbackHandler<Params, Progress, Result> dataCallbackHandler, Context context) {
        this.dataCallbackHandler = dataCallbackHandler;
        this.mContext = context;
    }

    protected abstract Result doBackground(Params... params);

    protected void setError(AppException error) {
        this.error = error;
    }

    @Override
    protected void onPreExecute() {
        if (dataCallbackHandler != null && !dataCallbackHandler.onPreExecute()) {
            cancel(true);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doBackground(params);
        } catch (AppException e) {
            setError(e);
        } catch (Exception e) {
            setError(new AppException(ErrorCode.e3000, e));
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (dataCallbackHandler != null) {
            dataCallbackHandler.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (dataCallbackHandler == null) {
            return;
        }
        if (error != null) {
            dataCallbackHandler.onError(error);
        } else {
            dataCallbackHandler.onSuccess(result);
        }
        dataCallbackHandler.onHandleFinal();
    }
}
