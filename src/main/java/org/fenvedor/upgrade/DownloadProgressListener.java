/*
 * Turns download progress reports into handler messages: a percentage while the total is positive,
 * zero percent while it is zero, and an error for a negative total. Once the file on disk reaches
 * the total size, the polling task is cancelled and a completion message carries the finished
 * file.
 */
package org.fenvedor.upgrade;

import java.io.File;

//下载进度监听器
class DownloadProgressListener implements ProgressCallback {

	final ProgressTimerTask task;

	DownloadProgressListener(ProgressTimerTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(int downLoadSize, int totalSize, File file) {
		if (totalSize > 0) {
			final int MAX = 100;
			// The product is taken in long so large files don't overflow: 30,000,000 of 60,000,000
			// bytes gives 3,000,000,000 / 60,000,000 = 50.
			int percent = (int) (((long) downLoadSize * MAX) / totalSize);
			task.handler
					.obtainMessage(DownloadHandler.DOWN_LOAD, percent, task.info.getNotifyId(),
							task.info.getNotification()).sendToTarget();
		} else if (totalSize == 0) {
			task.handler
					.obtainMessage(DownloadHandler.DOWN_LOAD, 0, task.info.getNotifyId(),
							task.info.getNotification()).sendToTarget();
		} else {
			task.cancel();
			task.handler
					.obtainMessage(DownloadHandler.DOWN_ERROR, 0, task.info.getNotifyId(),
							task.info).sendToTarget();
		}

		if (totalSize > 0 && file != null && totalSize == (int) file.length()) {
			task.cancel();
			task.info.setFile(file);
			// Removed before the message goes out, so the handler's idle check sees it gone.
			task.services.downloadingTasks.remove(task.info.getUrl());
			task.handler
					.obtainMessage(DownloadHandler.DOWN_COMPLETE, 100, task.info.getNotifyId(),
							task.info).sendToTarget();

			System.out.println("DOWN_COMPLETE ==> totalSize ==> " + totalSize);
		}
	}
};
