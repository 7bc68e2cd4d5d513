/*
 * Maps the volume bar onto the activity's volume and mute state, clamping progress to levels 0 to
 * 15.
 */
package com.tallania.news.player;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final PlayerActivity activity;

	VolumeSeekBarListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// The current stream volume is saved before the new level is applied, on every change,
		// including programmatic ones. Progress 20 sets level 15, and progress 0 mutes.
		activity.lastVolume = activity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (progress >= 15) {
			activity.isMuted = false;
			activity.setVolumeLevel(15);
		} else if (progress <= 0) {
			activity.isMuted = true;
			activity.setVolumeLevel(0);
		} else {
			activity.isMuted = false;
			activity.setVolumeLevel(progress);
		}
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{
	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{
		activity.controller.show( 6000 );
	}
}
