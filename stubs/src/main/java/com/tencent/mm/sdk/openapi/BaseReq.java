// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): base of the requests sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    /** Echoed back with the answer, to match it to the request. */
    public String transaction;

    /** Whether the request is complete enough to be sent. */
    public abstract boolean checkArgs();
}
