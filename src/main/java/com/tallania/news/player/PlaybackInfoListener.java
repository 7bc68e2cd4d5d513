/*
 * Logs player info and error codes under PlayerActivity.TAG, each known code with the name the
 * switch pairs with it and usually its extra value. Unlisted codes are not logged.
 */
package com.tallania.news.player;

import android.util.Log;

import io.vov.vitamio.MediaPlayer;

class PlaybackInfoListener implements MediaPlayer.OnInfoListener
{
	final PlayerActivity activity;

	public PlaybackInfoListener( PlayerActivity activity )
	{
		this.activity = activity;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case 700:
				Log.i(PlayerActivity.TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING " + extra);
				break;
			case 701:
				Log.i(PlayerActivity.TAG, "MEDIA_INFO_BUFFERING_START " + extra);
				break;
			case 702:
				Log.i(PlayerActivity.TAG, "MEDIA_INFO_BUFFERING_END " + extra);
				break;
			case 801:
				Log.i(PlayerActivity.TAG, "MEDIA_INFO_NOT_SEEKABLE " + extra);
				break;
			case 901:
				Log.i(PlayerActivity.TAG, "MEDIA_INFO_DOWNLOAD_RATE_CHANGED " + extra);
				break;
			// Unlike the other cases, this one logs no extra value.
			case 200:
				Log.i(PlayerActivity.TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
				break;
			case 1:
				Log.i(PlayerActivity.TAG, "MEDIA_ERROR_UNKNOWN " + extra);
				break;
			default:
				break;
		}
		// Every code, listed or not, is reported back to the player as handled.
		return true;
	}
}
