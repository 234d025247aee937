package com.cydetia.mobile.android.framework.handler.def;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.log.Logger;

/**
 * A DataCallbackHandler that logs the errors it passes on.
 */
public class DefaultDataCallbackHandler<Params, Progress, Result> extends DataCallbackHandler<Params, Progress, Result> {

    public DefaultDataCallbackHandler() {
    }

    public DefaultDataCallbackHandler(ITaskHandler taskHandler) {
        super(taskHandler);
    }

    private boolean canceled;

    /**
     * Marks the task as called off (from onPreExecute, before it returns false). A cancelled task
     * reports nothing, not even onHandleFinal, unless runFinal asks for onHandleFinal now.
     */
    public void canceled(boolean runFinal) {
        canceled = true;
        if (runFinal) {
            onHandleFinal();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void onError(AppException e) {
        Logger.E(getClass().getSimpleName(), e);
        super.onError(e);
    }
}
