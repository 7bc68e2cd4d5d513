/*
 * Receives WeChat SDK callbacks after a share and turns a successful share into a gold reward.
 * handleIntent passes each incoming intent to the SDK, which calls back into onReq or onResp. A
 * zero error code starts an HTTP "share" request, and the activity stays open until onResult
 * credits the returned gold to the user profile and finishes. Any other code clears the app's
 * shared flag and finishes at once.
 */
package com.tallania.news.luan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tallania.news.App;
import com.tallania.news.luan.R;
import com.tallania.news.model.UserInfo;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.fenvedor.library.log.Logger;

public class WXEntryActivity extends FragmentActivity implements HttpCallback, IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are ignored, since every type falls into the empty default.
        switch (req.getType()) {
            default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case 0:
                // 分享成功后领取分享奖励
                requestShareReward();
            break;
            default:
                Logger.d("WXEntryActivity", "resp.errCode:" + resp.errCode);
                // Clears the app-wide shared flag so that a failed or cancelled share is not
                // counted.
                App.getInstance().setShared(false);
                finish();
            break;
        }
    }

    private void requestShareReward() {
        String url = UrlBuilder.buildUserUrl("share", null, null);
        HttpRequestTask requester = new HttpRequestTask("share", this, null, null);
        requester.start(url);
    }

    @Override
    public void onResult(String act, String result, int cachePolicy) {
        if (act.equals("share")) {
            UserInfo user = App.getInstance().getUserProfile();
            ApiResult res = ResponseParser.parseGold(result, cachePolicy);
            if (res.isSuccess()) {
                // The reply's data is the amount of gold earned; only a positive amount is added
                // to the total and recorded as the latest gain.
                final int gold = Integer.parseInt(res.data);
                if (gold > 0) {
                    user.setGold(user.getGold() + gold);
                    user.setGoldActive(gold);
                }

            }
        }
        // Finishing here also covers an unsuccessful parse and any other act value.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_help);
        Logger.d("kk", "WXEntryActivity");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);//必须调用此句话
    }
}
