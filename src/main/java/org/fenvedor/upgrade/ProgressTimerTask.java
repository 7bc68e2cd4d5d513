/*
 * Polls the downloader on each timer tick, passing a listener that reads this task's handler, info
 * and services; cancelling the task stops the polling.
 */
package org.fenvedor.upgrade;

import android.os.Handler;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

	final DownloadServices services;
	Handler handler;
	private ApkDownloader downloader;
	DownloadInfo info;
	private DownloadProgressListener listener;

	public ProgressTimerTask(DownloadServices services,
			ApkDownloader downloader, Handler handler, DownloadInfo info) {
		this.services = services;
		this.handler = handler;
		this.downloader = downloader;
		this.info = info;
		listener = new DownloadProgressListener(this);
	}

	@Override
	public void run() {

		downloader.track(listener);
	}
}
