/*
 * Declares device registration calls; PushProviderHttpImpl posts them and reads Boolean replies.
 */
package com.cydetia.mobile.android.framework.provider.push;

import com.cydetia.android.base.exception.AppException;

public interface PushProvider {

    boolean create(String deviceToken, String deviceType, String appType) throws AppException;

    boolean destroy(String accessToken, String deviceToken, String appType) throws AppException;
}
