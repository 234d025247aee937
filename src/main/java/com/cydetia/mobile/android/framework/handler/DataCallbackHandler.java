package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * The callbacks of one MAsyncTask, run on the main thread. Errors and the end of the task go on to
 * the ITaskHandler given, if any.
 */
public class DataCallbackHandler<Params, Progress, Result> {

    protected ITaskHandler taskHandler;

    public DataCallbackHandler() {
    }

    public DataCallbackHandler(ITaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }

    /** false stops the task before it runs. */
    public boolean onPreExecute() {
        return true;
    }

    public void onSuccess(Result result) {
    }

    /** Progress the task publishes while it runs (main thread). */
    public void onProgressUpdate(Progress... progress) {
    }

    public void onError(AppException e) {
        if (taskHandler != null) {
            taskHandler.handleError(e);
        }
    }

    public void onHandleFinal() {
        if (taskHandler != null) {
            taskHandler.handleFinal();
        }
    }
}
