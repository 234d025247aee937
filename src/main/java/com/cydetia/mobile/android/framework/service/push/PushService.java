/*
 * Callback forms of the push registration calls; one destroy overload omits accessToken, which
 * PushProviderHttpImpl leaves out of the request when it is null.
 */
package com.cydetia.mobile.android.framework.service.push;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface PushService {

    void create(String deviceToken, String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler);

    void destroy(String deviceToken, String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler);

    void destroy(String accessToken, String deviceToken, String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler);
}
