package com.tallania.news.util;

import android.os.Message;

public interface MessageTarget {

	/**
	 * @return true if the target is finishing
	 */
	boolean isFinishing();

	void handleMessage(Message msg);
}
