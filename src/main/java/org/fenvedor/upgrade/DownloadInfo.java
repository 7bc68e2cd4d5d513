/*
 * Holds one download's state, shared by the progress listener and handler: its notification and
 * id, the source URL used as the key in the service's task map, and the file the listener sets
 * when the download completes.
 */
package org.fenvedor.upgrade;

import android.app.Notification;

import java.io.File;

public class DownloadInfo {

	private int notifyId;
	private String url;
	private File file;
	private Notification notification;

	public Notification getNotification() {
		return notification;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

}
