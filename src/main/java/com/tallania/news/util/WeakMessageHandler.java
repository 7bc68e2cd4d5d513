package com.tallania.news.util;

import android.os.Handler;
import android.os.Message;

import org.fenvedor.library.log.Logger;

import java.lang.ref.WeakReference;

/**
 * Handler that forwards messages to a weakly held MessageTarget, so delayed messages do not keep
 * the target alive. A message is dropped if the target has been collected, and it is logged and
 * dropped while the target reports it is finishing.
 */
public class WeakMessageHandler extends Handler {

	private WeakReference<MessageTarget> callbackRef;

	public WeakMessageHandler(MessageTarget callback) {
		callbackRef = new WeakReference<MessageTarget>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		MessageTarget callback = callbackRef.get();
		if (callback != null) {
			if (callback.isFinishing()) {
				Logger.log("MsgHandler", callback.getClass().getSimpleName()
						+ " handleMessage but is finishing");
				Logger.log("MsgHandler", msg.toString());
			} else {
				callback.handleMessage(msg);
			}
		}
	}

}
