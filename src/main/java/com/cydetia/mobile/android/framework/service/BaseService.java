/*
 * Base for the service implementations; keeps the Context given at construction.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

public class BaseService {

    protected Context mContext;

    public BaseService(Context mContext) {
        this.mContext = mContext;
    }
}
