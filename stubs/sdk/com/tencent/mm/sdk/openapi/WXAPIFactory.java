/*
 * Stand-in for the WeChat SDK's factory (the SDK is not served by any registry): it hands out the
 * stand-in API handle.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
        };
    }
}
