package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * What a screen does when a background task ends or fails.
 */
public interface ITaskHandler {

    void handleFinal();

    void handleError(AppException e);
}
