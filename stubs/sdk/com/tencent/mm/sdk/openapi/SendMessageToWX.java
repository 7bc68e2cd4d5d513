/*
 * Stand-in for the WeChat SDK's share request (the SDK is not served by any registry).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0: a chat, 1: the moments timeline. */
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
