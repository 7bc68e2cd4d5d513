/*
 * Opened through start with a News parcel, the activity first wires the VideoView listeners, the
 * back button and a VideoPlayerController in onCreate, and only then sends a "getvod" request for
 * the item. onResult fills the same News object from the reply and either plays its videourl or
 * shows an error and finishes. Control display, progress refresh and the delayed finish all go
 * through messages posted to handler. The request field is non-null only while that request is
 * outstanding, which is what onDestroy checks before aborting it.
 */
package com.tallania.news.player;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tallania.news.MainActivity;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;

import io.vov.vitamio.widget.VideoView;

/**
 * Full-screen player of a video (0), live (33) or audio (3) item: it asks the server for the
 * item's address, plays it, and finishes after it ends. Live items hide the controls they cannot
 * use.
 */
public class PlayerActivity extends Activity implements HttpCallback {
	static final String TAG = "PlayerActivity";

	/**
	 * Receives the SHOW_CONTROLS, UPDATE_PROGRESS and FINISH messages posted from this activity,
	 * including the delayed FINISH after a failed lookup.
	 */
	final ActivityHandler handler = new ActivityHandler(this);
	AudioManager audioManager;
	boolean isMuted;
	/**
	 * The music stream volume as it was when the screen was created.
	 */
	int lastVolume;
	int completionCount;
	VideoView videoView;
	VideoPlayerController controller;
	/**
	 * Type is 1 for live items and 0 otherwise, and its path is set only once play runs.
	 */
	MediaItem mediaItem = new MediaItem();
	View exitButton;
	Button prevButton;
	Button nextButton;
	SeekBar volumeSeekBar;
	ImageButton volumeButton;
	LinearLayout timeDisplay;
	View shareButton;
	final View.OnClickListener buttonClickListener = new PlayerControlClickListener(this);
	final SeekBar.OnSeekBarChangeListener volumeSeekListener = new VolumeSeekBarListener(this);
	final View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MainActivity.shareNews(PlayerActivity.this, news);
		}
	};
	private News news;
	/**
	 * Cleared at the start of onResult, so onDestroy aborts only a request that has not yet
	 * answered.
	 */
	private HttpRequestTask request;

	/**
	 * The news goes in under the "news" key, which onCreate reads back with getParcelableExtra.
	 */
	public static void start(FragmentActivity activity, News news) {
		Intent intent = new Intent(activity, PlayerActivity.class);
		intent.putExtra("news", news);
		activity.startActivity(intent);
	}

	void onBackClicked() {
		finish();
	}

	/**
	 * Once the stream is prepared, the controls learn its length and show.
	 */
	void prepareView() {
		// The controller needs the length before its first refresh, and the refresh sent next
		// shows the controls.
		controller.duration = videoView.getDuration();
		handler.sendEmptyMessage(ActivityHandler.SHOW_CONTROLS);
	}

	void updateProgress() {
		controller.setProgress();
	}

	void showControls() {
		controller.show(5000);
	}

	/**
	 * The 0 flag changes the volume without showing the system volume panel, and the button is
	 * selected exactly when the level is 0.
	 */
	void setVolumeLevel(int level) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
		if (volumeButton != null) {
			volumeButton.setSelected(level == 0);
		}
	}

	private void play(String path) {
		mediaItem.setPath(path);
		videoView.setVideoPath(path);
		videoView.requestFocus();
	}

	@Override
	public void onResult(String cmd, String result, int code) {
		request = null;
		ApiResult apiResult = ResponseParser.parseNewsDetail(result, code, news);
		// A successful reply with an empty videourl still counts as a failure: for example, code
		// 200 with videourl "" shows err_vod_url, while code 902 shows the message for 902.
		if (apiResult.isSuccess() && !news.getVideourl().equals("")) {
			play(news.getVideourl());
		} else {
			Toast.makeText(this, apiResult.isSuccess() ? getString(R.string.err_vod_url)
					: apiResult.getMessage(), Toast.LENGTH_SHORT).show();
			// The 1.5 s delay lets the toast be seen before the screen closes.
			handler.sendEmptyMessageDelayed(ActivityHandler.FINISH, 1500);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		news = getIntent().getParcelableExtra("news");
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Live items are type 1 for the player, which hides the controls a stream cannot use.
		mediaItem.setType(news.getType() == 33 ? 1 : 0);
		mediaItem.setFileName(news.getTitle());
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnPreparedListener(new PlaybackPreparedListener(this));
		videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
		videoView.setOnInfoListener(new PlaybackInfoListener(this));
		controller = new VideoPlayerController(this, findViewById(R.id.controller), videoView);
		findViewById(R.id.image_back).setOnClickListener(new PlayerBackClickListener(this));

		// The request is sent last because onResult calls play, which needs videoView and the
		// controller to exist already.
		request = new HttpRequestTask("getvod", this, null, null);
		// The type goes out as a decimal string, for example 33 becomes "33".
		request.start(UrlBuilder.buildNewsUrl("getvod", news.getId(), news.getType() + ""));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch of a gesture reaches here, so a drag shows the controls once rather
		// than once for every move event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			handler.sendEmptyMessage(ActivityHandler.SHOW_CONTROLS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This restarts the progress updates whenever the screen comes back to the front.
		handler.sendEmptyMessage(ActivityHandler.UPDATE_PROGRESS);
	}

	@Override
	protected void onDestroy() {
		if (request != null) {
			request.abort();
		}
		// Playback stops before the activity is torn down.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
