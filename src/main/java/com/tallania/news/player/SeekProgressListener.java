/*
 * Drives the controller's progress bar. During a user drag it shows the target time and, when
 * seekOnDrag is set, seeks live with the music stream muted. On release it seeks if that has not
 * happened yet, unmutes, shows the controls with 5000 and re-posts message 2.
 */
package com.tallania.news.player;

import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import io.vov.utils.StringUtils;

class SeekProgressListener implements SeekBar.OnSeekBarChangeListener
{
	final VideoPlayerController controller;

	SeekProgressListener( VideoPlayerController controller )
	{
		this.controller = controller;
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		// Programmatic progress updates are ignored, so only user drags seek or change the time
		// text.
		if ( !fromUser ) {
			return;
		}

		// Progress is read as thousandths of the duration: a duration of 200000 and progress 250
		// give position 50000.
		long newPosition = ( controller.duration * progress ) / 1000L;
		String time = StringUtils.generateTime( newPosition );
		if ( controller.seekOnDrag ) {
			controller.player.seekTo( newPosition );
		}
		if ( controller.currentTimeText != null ) {
			controller.currentTimeText.setText( time );
		}
		if ( controller.totalTimeText != null ) {
			controller.totalTimeText.setText( time + "/" + StringUtils.generateTime( controller.duration ) );
		}
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{
		controller.isSeeking = true;
		// While dragging, the controls are shown with 3600000, far above the 5000 used on release.
		// Pending message 2 is cancelled.
		controller.show( 3600000 );
		controller.uiHandler.removeMessages( 2 );
		if ( controller.seekOnDrag ) {
			controller.audioManager.setStreamMute( AudioManager.STREAM_MUSIC, true );
		}
		if ( controller.currentTimeText != null ) {
			controller.currentTimeText.setText( "" );
			controller.currentTimeText.setVisibility( View.VISIBLE );
		}
	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{
		// Without seekOnDrag, this is the only seek, made once at the final position.
		if ( !controller.seekOnDrag ) {
			controller.player.seekTo( ( controller.duration * seekBar.getProgress() ) / 1000L );
		}
		if ( controller.currentTimeText != null ) {
			controller.currentTimeText.setText( "" );
			controller.currentTimeText.setVisibility( View.GONE );
		}
		controller.show( 5000 );
		controller.uiHandler.removeMessages( 2 );
		// Unmute runs even when nothing was muted. isSeeking is cleared before message 2 is
		// re-posted 1000 ms later.
		controller.audioManager.setStreamMute( AudioManager.STREAM_MUSIC, false );
		controller.isSeeking = false;
		controller.uiHandler.sendEmptyMessageDelayed( 2, 1000L );
	}
}
