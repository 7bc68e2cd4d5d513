/*
 * When playback completes, it counts the completion on the activity and posts FINISH to the
 * activity's handler with a 1500 ms delay, so the activity closes 1.5 seconds after the media
 * ends.
 */
package com.tallania.news.player;

import io.vov.vitamio.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final PlayerActivity activity;

	PlaybackCompletionListener( PlayerActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		activity.completionCount ++;
		activity.handler.sendEmptyMessageDelayed(ActivityHandler.FINISH, 1500);
	}
}
