/*
 * Starts one download with its own downloader, handler and polling task, so downloads share no
 * progress state; polling begins at once, every 1.5 seconds, before the transfer starts.
 */
package org.fenvedor.upgrade;

import android.os.Handler;

import java.util.TimerTask;

//下载任务启动器
class DownloadStarter implements Runnable {

	final DownloadServices services;
	private ApkDownloader downloader;
	private DownloadInfo info;
	private Handler handler;
	private TimerTask timerTask;

	public DownloadStarter(final DownloadServices services,
			final DownloadInfo info) {
		this.services = services;
		downloader = new ApkDownloader();
		this.info = info;
		// The handler binds to the constructing thread's looper, so messages are handled there.
		handler = new DownloadHandler(services, downloader);
		timerTask = new ProgressTimerTask(services, downloader, handler, info);
	}

	@Override
	public void run() {
		// handler下载进度回调
		services.timer.schedule(timerTask, 0, 1500);
		downloader.download(info.getUrl());
	}
};
