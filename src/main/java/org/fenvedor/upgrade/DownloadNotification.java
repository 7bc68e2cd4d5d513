/*
 * Builds a notification for one download that uses the custom download layout, whose progress bar
 * and text DownloadHandler updates, and that clears itself when tapped. Its default tap action
 * opens the given activity without stacking a new copy if it is already on top.
 */
package org.fenvedor.upgrade;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import org.fenvedor.library.R;

public class DownloadNotification extends Notification {

	private Context context;
	private Class activityClass;

	public DownloadNotification(Context context, Class activityCls, int icon,
			CharSequence tickerText, long when) {
		super(icon, tickerText, when);
		this.context = context;
		this.activityClass = activityCls;
		flags = Notification.FLAG_AUTO_CANCEL;
		contentView = new RemoteViews(this.context.getPackageName(), R.layout.download_layout);
		
		Intent i=new Intent(this.context, this.activityClass);  
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);   
		PendingIntent contentIntent = PendingIntent.getActivity(this.context,0,i , PendingIntent.FLAG_UPDATE_CURRENT);  
		this.contentIntent = contentIntent;
	}
}
