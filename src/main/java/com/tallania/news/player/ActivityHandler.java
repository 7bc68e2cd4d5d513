/*
 * Turns posted messages into calls on a PlayerActivity that it holds only weakly, so pending
 * messages never keep the activity alive. FINISH, UPDATE_PROGRESS and SHOW_CONTROLS map to finish,
 * updateProgress and showControls.
 */
package com.tallania.news.player;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ActivityHandler extends Handler
{
	public static final int FINISH = 8;
	public static final int UPDATE_PROGRESS = 9;
	public static final int SHOW_CONTROLS = 10;

	private WeakReference activityRef;

	public ActivityHandler( PlayerActivity activity)
	{
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage( Message message )
	{
		PlayerActivity activity = (PlayerActivity) activityRef.get();
		// Messages are dropped once the activity has been collected or is already finishing.
		if (activity != null && !activity.isFinishing()) {
			switch (message.what) {
				case FINISH:
					activity.finish();
					break;
				case UPDATE_PROGRESS:
					activity.updateProgress();
					break;
				case SHOW_CONTROLS:
					activity.showControls();
					break;
				default:
					break;
			}
		}
	}
}
