package com.tallania.news.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tallania.news.luan.R;
import com.tallania.news.util.BitmapUtil;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;

/**
 * 分享
 */
public class ShareHelper {

	/**
	 * Returns the prefix followed by the current time in milliseconds, e.g. "webpage" plus the
	 * millisecond count; a null prefix gives the bare millisecond count.
	 */
	private static String appendTimestamp(String prefix) {
		if (prefix == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return prefix + System.currentTimeMillis();
	}

	public static void shareWebpage(Context ctx, String url, String title,
			String description, Bitmap thumbnail, boolean toPyq, e wxApi) {
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpageObj);
		msg.title = title;
		msg.description = description;
		// With no thumbnail passed in, the app's launcher icon is decoded and used as the
		// thumbnail instead.
		if (thumbnail == null) {
			thumbnail = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.ic_launcher);
		}

		msg.thumbData = BitmapUtil.toPngBytes(thumbnail, true);

		j req = new j();
		req.a_3 = appendTimestamp("webpage");
		req.b = msg;
		// 分享到微信朋友圈和分享到会话有所不同
		req.c = toPyq ? 1 : 0;

		wxApi.a(req);
	}
}
