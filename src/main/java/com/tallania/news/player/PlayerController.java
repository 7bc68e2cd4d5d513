package com.tallania.news.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallania.news.util.AppUtils;

import org.fenvedor.library.log.Logger;

/**
 * Plays an audio address on Android's MediaPlayer and keeps the seek bar and the time label at
 * the playing position.
 */
class PlayerController implements Runnable {
	final MediaPlayer mediaPlayer = new MediaPlayer();
	private final SeekBar progressBar;
	private final TextView currentTimeText;
	private final Handler handler = new Handler();
	private boolean prepared;

	PlayerController(SeekBar progressBar, TextView currentTimeText) {
		this.progressBar = progressBar;
		this.currentTimeText = currentTimeText;
	}

	/**
	 * Prepares the address and starts playing it; a bad address leaves the player stopped.
	 */
	void playUrl(String url) {
		prepared = false;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			prepared = true;
			play();
		} catch (Exception e) {
			Logger.e("PlayerController", "cannot play " + url + ": " + e.getMessage());
		}
	}

	void play() {
		if (prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			handler.post(this);
		}
	}

	void pause() {
		if (prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		handler.removeCallbacks(this);
	}

	String getDurationText() {
		return AppUtils.minuteSecondFormat.format(prepared ? mediaPlayer.getDuration() : 0);
	}

	void release() {
		handler.removeCallbacks(this);
		prepared = false;
		mediaPlayer.release();
	}

	/** Moves the bar and the label to the position, once a second while playing. */
	@Override
	public void run() {
		int duration = mediaPlayer.getDuration();
		int position = mediaPlayer.getCurrentPosition();
		if (duration > 0) {
			progressBar.setProgress(position * progressBar.getMax() / duration);
		}
		currentTimeText.setText(AppUtils.minuteSecondFormat.format(position));
		if (mediaPlayer.isPlaying()) {
			handler.postDelayed(this, 1000);
		}
	}
}
