/*
 * Sends a web page card to WeChat through the given IWXAPI. share fills the card from a news item
 * and sets the app's shared flag before sending. shareWebpage builds the message, uses the
 * launcher icon when no thumbnail is given, and tags the request with a time-based transaction id.
 */
package com.tallania.news.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tallania.news.luan.R;
import com.tallania.news.util.BitmapUtil;
import com.tallania.news.App;
import com.tallania.news.model.News;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 分享
 */
public class ShareHelper {

	/**
	 * Gives the prefix followed by the current time in milliseconds, for example webpage followed
	 * by that millisecond count; a null prefix yields just the number.
	 */
	private static String appendTimestamp(String prefix) {
		if (prefix == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return prefix + System.currentTimeMillis();
	}

	public static void shareWebpage(Context ctx, String url, String title,
			String description, Bitmap thumbnail, boolean toPyq, IWXAPI wxApi) {
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		msg.title = title;
		msg.description = description;
		if (thumbnail == null) {
			thumbnail = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.ic_launcher);
		}

		msg.thumbData = BitmapUtil.toPngBytes(thumbnail, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("webpage");
		req.message = msg;
		// 分享到微信朋友圈和分享到会话有所不同
		req.scene = toPyq ? 1 : 0;

		// The scene value 1 targets the moments timeline, and 0 targets a chat session.
		wxApi.sendReq(req);
	}

	/**
	 * Shares the item's page, with its title and description, to a chat or to the moments.
	 */
	public static void share(Context ctx, IWXAPI wxApi, News news, boolean toPyq) {
		App.getInstance().setShared(true);
		shareWebpage(ctx, news.getShareUrl(), news.getTitle(), news.getDescription(), null,
				toPyq, wxApi);
	}
}
