/*
 * Stand-in for the WeChat SDK's answer (the SDK is not served by any registry): errCode 0 is a
 * sent share, any other code a cancelled or failed one.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public int errCode;
}
