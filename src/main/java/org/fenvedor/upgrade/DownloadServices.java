/*
 * Keeps one DownloadInfo per URL in a shared map and gives each new URL its own
 * DownloadNotification and DownloadStarter thread. onStartCommand adds entries to the map and
 * skips a URL that is already a key in it. onCreate must run before any start request, because the
 * notification manager and context it sets are used from then on.
 */
package org.fenvedor.upgrade;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the APKs that VersionManager asks for, one thread each, with the progress in a
 * notification; it stops once none is left.
 */
public class DownloadServices extends Service {

	/**
	 * Keyed by URL, and this key set is the only check against starting the same download twice.
	 */
	final Map<String, DownloadInfo> downloadingTasks = new ConcurrentHashMap<String, DownloadInfo>();
	/**
	 * Passing true makes the timer a daemon, so its thread does not keep the process alive;
	 * onDestroy cancels it.
	 */
	final Timer timer = new Timer(true);
	NotificationManager notificationManager;
	Context context;
	Class mainActivityClass;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * A URL that is already downloading is not started again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without a url extra, starts nothing.
		String url = intent == null ? null : intent.getStringExtra("url");
		if (url != null && !downloadingTasks.containsKey(url)) {
			// This single field is overwritten by every new request, so the latest request's
			// activity class is the one kept.
			mainActivityClass = (Class) intent.getSerializableExtra("mainActivityCls");
			DownloadInfo info = new DownloadInfo();
			info.setUrl(url);
			// A missing notifyId extra becomes 0.
			info.setNotifyId(intent.getIntExtra("notifyId", 0));
			info.setNotification(new DownloadNotification(this, mainActivityClass,
					getApplicationInfo().icon, getString(getApplicationInfo().labelRes),
					System.currentTimeMillis()));
			downloadingTasks.put(url, info);
			new Thread(new DownloadStarter(this, info)).start();
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it, so
		// unfinished downloads are not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cancelling ends the timer's thread and any scheduled tasks when the service goes away.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
