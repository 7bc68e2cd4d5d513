/*
 * Runs once the media player is prepared. It lays out the activity's view and starts playback,
 * then looks up the controller's control views, stores them on the activity and wires them to the
 * activity's shared listeners. For items of type 1, most of those controls are then hidden.
 */
package com.tallania.news.player;

import android.media.AudioManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tallania.news.luan.R;

import io.vov.vitamio.MediaPlayer;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener
{
	final PlayerActivity activity;

	public PlaybackPreparedListener( PlayerActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		activity.prepareView();
		activity.videoView.start();
		// The controls are looked up again on every prepare, so the listeners are rebound onto the
		// controller's current view each time.
		View controlsView = activity.controller.getControlsView();
		activity.controller.setFileName(activity.mediaItem.getFileName());
		// The exit, previous, next and volume buttons all share the activity's
		// buttonClickListener.
		activity.exitButton = controlsView.findViewById(R.id.btn_exit);
		activity.exitButton.setOnClickListener(activity.buttonClickListener);
		activity.prevButton = (Button) controlsView.findViewById(R.id.btn_play_pre);
		activity.prevButton.setOnClickListener(activity.buttonClickListener);
		activity.nextButton = (Button) controlsView.findViewById(R.id.btn_play_next);
		activity.nextButton.setOnClickListener(activity.buttonClickListener);
		//音量控制拖动条
		activity.volumeSeekBar = (SeekBar) controlsView.findViewById(R.id.seekBar_volume);
		//音量按钮
		activity.volumeButton = (ImageButton) controlsView.findViewById(R.id.player_button_Volume);
		activity.volumeButton.setOnClickListener(activity.buttonClickListener);
		//进度 时间
		activity.timeDisplay = (LinearLayout) controlsView.findViewById(R.id.timedisplay);
		// The bar's maximum equals the music stream's maximum volume, so progress maps one to one
		// onto stream volume levels.
		activity.volumeSeekBar.setMax(activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) );
		activity.volumeSeekBar.setProgress(activity.lastVolume);
		activity.volumeSeekBar.setOnSeekBarChangeListener(activity.volumeSeekListener);
		activity.shareButton = controlsView.findViewById(R.id.btn_share);
		// Only the share button may be absent from the layout, so it alone is null-checked. If any
		// other looked-up view is missing, these calls fail.
		if (activity.shareButton != null) {
			activity.shareButton.setOnClickListener(activity.shareClickListener);
		}
		if (activity.mediaItem.getType() == 1){
			activity.controller.hideNavigation();
			activity.controller.hideTopBar();
			activity.controller.hidePlayButtons();
			activity.timeDisplay.setVisibility(View.GONE);
			if (activity.shareButton != null){
				activity.shareButton.setVisibility(View.INVISIBLE);
			}
		}
	}
}
