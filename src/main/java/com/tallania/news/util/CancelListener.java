/*
 * Passes a dialog's cancel event to its ProfileHeader, which cancels the running avatar upload.
 */
package com.tallania.news.util;

import android.content.DialogInterface;

/**
 * 取消监听器
 * */
class CancelListener implements DialogInterface.OnCancelListener {
	final ProfileHeader header;

	CancelListener(ProfileHeader header) {
		this.header = header;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		header.cancelUpload();
	}

}
