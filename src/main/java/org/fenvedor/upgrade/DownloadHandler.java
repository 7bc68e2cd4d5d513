/*
 * Updates the download notification on the handler's thread for progress, completion and failure
 * messages, where arg1 carries a percentage and arg2 the notification id. On completion it points
 * the notification at the main activity with the APK path in an extra, starts installation and
 * stops the service once no downloads remain. On failure it drops the URL from the service's task
 * map first.
 */
package org.fenvedor.upgrade;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.fenvedor.library.R;

//下载进度消息回调handler
class DownloadHandler extends Handler {

	static final int DOWN_LOAD = 0;
	static final int DOWN_COMPLETE = 1;
	static final int DOWN_ERROR = 2;

	final  DownloadServices services;
	private ApkDownloader downloader;

	public DownloadHandler(final DownloadServices services,
			ApkDownloader downloader) {
		this.services = services;
		this.downloader = downloader;
	}

	/**
	 * Stops the service only when the task map is empty, so one finished download doesn't end
	 * others still running.
	 */
	private void stopIfIdle() {
		if (services.downloadingTasks.isEmpty()) {
			services.stopSelf(-1);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DOWN_LOAD: {
			((Notification) msg.obj).contentView.setProgressBar(R.id.pb, 100,
					msg.arg1, false);
			((Notification) msg.obj).contentView
					.setTextViewText(R.id.tv, "下载" + msg.arg1 + "%");
			services.notificationManager.notify(msg.arg2, (Notification) msg.obj);
			break;
		}
		case DOWN_COMPLETE: {
			final DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
			final Notification notification = downloadInfo.getNotification();
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			Intent i = new Intent(services.context, services.mainActivityClass);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("installapk", downloadInfo.getFile()
					.getAbsolutePath());
			// Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of a matching pending
			// intent, so the tap carries this file path.
			PendingIntent contentIntent = PendingIntent.getActivity(services.context, 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			notification.contentView.setProgressBar(R.id.pb, 100, msg.arg1,
					false);
			notification.contentView.setTextViewText(R.id.tv, "下载完成");
			services.notificationManager.notify(msg.arg2, notification);
			// Drops queued progress messages so a late one doesn't overwrite the completed text
			// and bar.
			removeMessages(DOWN_LOAD);
			Toast.makeText(services.context, "下载完成", Toast.LENGTH_SHORT)
					.show();
			ApkDownloader.install(services.context, downloadInfo.getFile());
			stopIfIdle();
			break;
		}
		case DOWN_ERROR: {
			final DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
			final Notification notification = downloadInfo.getNotification();
			notification.contentView.setProgressBar(R.id.pb, 100, msg.arg1,
					false);
			notification.contentView.setTextViewText(R.id.tv, "下载失败");
			services.notificationManager.notify(msg.arg2, notification);
			removeMessages(DOWN_LOAD);
			// Removed before the idle check so this failed URL no longer keeps the service alive.
			services.downloadingTasks.remove(downloadInfo.getUrl());
			Toast.makeText(services.context, "下载失败", Toast.LENGTH_SHORT).show();
			stopIfIdle();
			break;
		}
		}
	}
};
