package org.fenvedor.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.fenvedor.library.log.Logger;
import org.fenvedor.library.util.FileStorage;

/**
 * Downloads an APK into the app's folder, reports how far it has come, and hands the finished
 * file to the package installer.
 */
class ApkDownloader {

	private volatile int downloadedSize;
	/** The length the server announced; -1 once the download has failed. */
	private volatile int totalSize;
	private volatile File file;

	/**
	 * Runs on the calling thread until the file is whole or the download fails.
	 */
	void download(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			File target = FileStorage.getFile(Uri.parse(url).getLastPathSegment());
			target.getParentFile().mkdirs();
			totalSize = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				file = target;
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
					downloadedSize += n;
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Exception e) {
			Logger.e("ApkDownloader", "download failed " + e.getMessage());
			totalSize = -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Tells the callback how many bytes of how many have come, and the file they go to.
	 */
	void track(ProgressCallback callback) {
		callback.onProgress(downloadedSize, totalSize, file);
	}

	static void install(Context context, File apk) {
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
