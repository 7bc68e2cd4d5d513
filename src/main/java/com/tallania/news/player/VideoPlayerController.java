/*
 * Two messages on uiHandler keep the overlay alive: HIDE fires once after the timeout, and
 * SHOW_PROGRESS re-posts itself every second to refresh the position. show restarts both, and hide
 * cancels the refresh. The seek bar works in thousandths of the duration, and isSeeking pauses the
 * refresh loop.
 */
package com.tallania.news.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallania.news.luan.R;

import io.vov.utils.StringUtils;
import io.vov.vitamio.widget.VideoView;

/**
 * The controls laid over the video: title bar, previous/pause/next, the position seek bar with
 * its times, and the volume. They hide a while after the last touch.
 */
class VideoPlayerController implements View.OnClickListener {
	private static final int HIDE = 1;
	private static final int SHOW_PROGRESS = 2;

	final VideoView player;
	final AudioManager audioManager;
	/**
	 * Length in milliseconds, set by the activity when the stream is prepared and read again by
	 * every setProgress.
	 */
	long duration;
	boolean seekOnDrag;
	/**
	 * While this is true, a SHOW_PROGRESS message is dropped without re-posting, so refreshing
	 * stays stopped until show is called again.
	 */
	boolean isSeeking;
	TextView currentTimeText;
	TextView totalTimeText;
	private final View controlsView;
	private final SeekBar progressBar;
	private final TextView fileNameText;
	private final View pauseButton;

	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HIDE) {
				hide();
			} else if (msg.what == SHOW_PROGRESS && !isSeeking && controlsView.getVisibility() == View.VISIBLE) {
				setProgress();
				sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
			}
		}
	};

	VideoPlayerController(Context context, View controlsView, VideoView player) {
		this.controlsView = controlsView;
		this.player = player;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		progressBar = (SeekBar) controlsView.findViewById(R.id.seekbar);
		// The bar therefore runs from 0 to 1000, independent of how long the stream is.
		progressBar.setMax(1000);
		progressBar.setOnSeekBarChangeListener(new SeekProgressListener(this));
		currentTimeText = (TextView) controlsView.findViewById(R.id.current_time);
		totalTimeText = (TextView) controlsView.findViewById(R.id.total_time);
		fileNameText = (TextView) controlsView.findViewById(R.id.titlebar_text);
		pauseButton = controlsView.findViewById(R.id.btn_pause);
		pauseButton.setOnClickListener(this);
	}

	View getControlsView() {
		return controlsView;
	}

	void setFileName(String name) {
		fileNameText.setText(name);
	}

	void hideNavigation() {
		controlsView.findViewById(R.id.btn_play_pre).setVisibility(View.GONE);
		controlsView.findViewById(R.id.btn_play_next).setVisibility(View.GONE);
	}

	void hideTopBar() {
		controlsView.findViewById(R.id.titlebar).setVisibility(View.GONE);
	}

	void hidePlayButtons() {
		pauseButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Shows the controls for timeout milliseconds and keeps the position up to date meanwhile.
	 */
	void show(int timeout) {
		controlsView.setVisibility(View.VISIBLE);
		// Removing the pending HIDE first makes each call push the timeout back instead of adding
		// a second, earlier hide.
		uiHandler.removeMessages(HIDE);
		uiHandler.sendEmptyMessageDelayed(HIDE, timeout);
		// This keeps a single refresh loop running; without it, each show would start another
		// one-second chain.
		uiHandler.removeMessages(SHOW_PROGRESS);
		uiHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	void hide() {
		controlsView.setVisibility(View.GONE);
		uiHandler.removeMessages(SHOW_PROGRESS);
	}

	/**
	 * Moves the seek bar and the time to the player's position.
	 */
	void setProgress() {
		duration = player.getDuration();
		long position = player.getCurrentPosition();
		if (duration > 0) {
			// 1000L forces long arithmetic; for example, position 30000 and duration 120000 give
			// 250. With duration 0, the bar is left where it was.
			progressBar.setProgress((int) (1000L * position / duration));
		}
		// Both times go into totalTimeText as "position/duration".
		totalTimeText.setText(StringUtils.generateTime(position) + "/" + StringUtils.generateTime(duration));
	}

	@Override
	public void onClick(View v) {
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		// Checked after the toggle, so the button is selected exactly while playback is paused.
		pauseButton.setSelected(!player.isPlaying());
		show(5000);
	}
}
