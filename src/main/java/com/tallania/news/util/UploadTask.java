/*
 * Runs the avatar upload for a ProfileHeader on AsyncTask's background thread. It writes the
 * result into the header's fields and then sends message 0 to the header's handler.
 */
package com.tallania.news.util;

import android.os.AsyncTask;

class UploadTask extends AsyncTask {
	final ProfileHeader header;

	UploadTask(ProfileHeader header) {
		this.header = header;
	}

	protected String upload(String... types) {
		String url = UrlBuilder.buildChangePortraitUrl();
		header.responseBuilder = new StringBuilder();
		header.responseCode = FileUploader.upload(url, header.imageFile, header.responseBuilder);
		header.handler.sendEmptyMessage(0);
		
		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because ProfileHeader.upload passes a String[] as the varargs array
		// itself.
		return upload((String[])params);
	}

	@Override
	protected void onCancelled() {
		FileUploader.cancel();
		super.onCancelled();
	}
}
