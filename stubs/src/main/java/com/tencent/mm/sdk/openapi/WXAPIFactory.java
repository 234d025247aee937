// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi). The api it gives has no WeChat app to
// talk to: not installed, no API support, nothing sent (as the SDK behaves without the app).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NoAppApi();
    }

    private static final class NoAppApi implements IWXAPI {

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // no WeChat app to receive it
            return false;
        }
    }
}
