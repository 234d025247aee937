// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi): the authorisation (login/bind) request.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

    private SendAuth() {
    }

    /** Asks WeChat for an authorisation code. */
    public static class Req extends BaseReq {
        /** e.g. "snsapi_userinfo" */
        public String scope;
        /** Sent with the request and echoed back with the result. */
        public String state;

        @Override
        public boolean checkArgs() {
            return scope != null && scope.length() > 0;
        }
    }
}
