/*
 * Stand-in for the WeChat SDK's factory and for the WeChat app itself (neither can be had here).
 * A share request is "answered" the way WeChat answers: by starting the app's
 * <package>.wxapi.WXEntryActivity with the answer in the intent, which handleIntent hands to the
 * activity's onResp. The answer is nextErrCode: 0 (sent) unless a test sets another.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    /** The errCode of the next answer; 0 is a sent share, -2 a cancelled one. */
    public static int nextErrCode = 0;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra("_wxapi_errcode", nextErrCode)
                        .putExtra("_wxapi_transaction", req.transaction)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_errcode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_errcode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
