// Stand-in for the WeChat open SDK (old libammsdk package com.tencent.mm.sdk.openapi), which no package
// registry serves. There is no WeChat app this stand-in can talk to: it reports the app as not
// installed and every request as not sent, which is what the SDK does on a device without WeChat.
package com.tencent.mm.sdk.openapi;

/** The app's handle on WeChat. */
public interface IWXAPI {

    /** Whether the WeChat app is installed. */
    boolean isWXAppInstalled();

    /** Whether the installed WeChat app supports the open API. */
    boolean isWXAppSupportAPI();

    /** Hands a request to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);
}
