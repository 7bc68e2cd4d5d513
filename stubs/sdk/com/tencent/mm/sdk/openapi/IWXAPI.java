/*
 * Stand-in for the WeChat SDK's API handle (the SDK is not served by any registry).
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
