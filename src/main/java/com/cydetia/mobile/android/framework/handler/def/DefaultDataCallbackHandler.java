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

    @Override
    public void onError(AppException e) {
        Logger.E(getClass().getSimpleName(), e);
        super.onError(e);
    }
}
