package com.cydetia.mobile.android.framework.service.push;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

public interface PushService {

    void create(String deviceToken, String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler);

    void destory(String deviceToken, String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler);

    void destory(String accessToken, String deviceToken, String appType, DataCallbackHandler<Void, Void, Boolean> dataCallbackHandler);
}
