/*
 * Shows one audio news item and plays its audio. start() packs a News into the Intent; onCreate
 * binds the views, builds a PlayerController around the seek bar and current-time text, and calls
 * loadData, which reads the News back and sends a "getaudioi" request. onResult routes each reply
 * by its tag: it fills the text views, hands the audio URL to the player and shows the reload
 * panel when a request fails. The news, player and request fields are shared by these steps. The
 * visibility of the start and stop buttons doubles as the play state that onResume reads.
 * onDestroy cancels the pending request and releases the player.
 */
package com.tallania.news.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.App;
import com.tallania.news.MainActivity2;
import com.tallania.news.helper.NetworkSettings;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.share.ShareHelper;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;

import java.util.ArrayList;

/**
 * The activity is its own listener for playback completion, clicks on its buttons and HTTP
 * replies, so one instance ties the player, the views and the requests together.
 */
public class MusicPlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,  
		View.OnClickListener, HttpCallback {
	private TextView musicNameText, dateText, readText, titleText, nameText,
			timeText, currentTimeText, fromText, descText, lyricText;
	private ImageButton startButton, stopButton, titleBackButton;
	private SeekBar progressBar;

	/**
	 * Created in onCreate and set to null in onDestroy after release, which is why onPause and
	 * onResume check it before use.
	 */
	private PlayerController player;
	private ImageView coverImage, backgroundImage, loveButton, shareButton;

	/**
	 * Filled from the Intent extra "news" and then changed in place by the response parser and by
	 * fillNews, so the views show whatever those calls left in it.
	 */
	private News news;

	private View loadingView;
	/**
	 * Holds only the most recent request; requestLove replaces the audio request here, so
	 * onDestroy cancels whichever one was started last.
	 */
	private HttpRequestTask request;
	
	private View reloadLayout, reloadButton;
	private TextView reloadText;
	
	private final String logTag="MusicPlayerActivity";
	/**
	 * Mirrors the loading spinner's state and is changed only through setLoading.
	 */
	private boolean loading;


	/**
	 * Precondition: the Intent must carry a News under "news", as start() provides, because
	 * requestAudioInfo dereferences it straight away. The reload button calls this again,
	 * re-reading the extra and sending a new request.
	 */
	private void loadData() {
		news = (News) getIntent().getParcelableExtra("news");
		requestAudioInfo();

		setLoading(true);
		setReloadVisible(false);
	}
	/**
	 * The slide animation is applied only when the caller is a FragmentActivity; any other Context
	 * gets the default transition.
	 */
	public static void start(final Context context, News news) {
		Intent intent = new Intent(context, MusicPlayerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("news", news);
		intent.putExtras(bundle);
		context.startActivity(intent);
		if (context instanceof FragmentActivity)
			((FragmentActivity) context).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/** 请求失败时填入示例内容 */
	private void fillNews(ApiResult result, News news) {
		// On a successful result this does nothing; otherwise it sets the result's code to 200 and
		// overwrites the news fields in place, so the views still have content to show.
		if (!result.isSuccess()) {
			result.code = 200;

			news.setVideourl("http://music.example/music/光辉岁月.mp3");
			news.setViewCount(286);
			news.setTimeText("20160507");
			news.setTitle("十杯酒");
			
			news.setDescription("\u3000\u3000\u4e3a\u5927\u529b\u53d1\u6398\u3001\u5f18\u626c\u3001\u4f20\u627f\u3001\u63a8\u4ecb\u5deb\u5c71\u672c\u571f\u7279\u8272\u6587\u5316\uff0c\u5deb\u5c71\u53bf\u59d4\u5ba3\u4f20\u90e8\u7275\u5934\uff0c\u53bf\u6587\u5b66\u827a\u672f\u754c\u8054\u5408\u4f1a\u7ec4\u5efa\u4e13\u95e8\u73ed\u5b50\uff0c\u7ec4\u7ec7\u9aa8\u5e72\u4eba\u5458\uff0c\u6df1\u5165\u4e61\u9547\u6751\u793e\uff0c\u904d\u8bbf\u6c11\u95f4\u827a\u4eba\uff0c\u6df1\u5ea6\u53d1\u6398\u3001\u5e7f\u6cdb\u6536\u5f55\u3001\u5206\u7c7b\u6574\u7406\u4e86\u5927\u91cf\u5deb\u5c71\u5c71\u6b4c\u3001\u6c11\u6b4c\u53ca\u6c11\u95f4\u6b4c\u66f2\u6837\u672c\u3002\u5e76\u7cbe\u900915\u9996\u5177\u6709\u4ee3\u8868\u6027\u7684\u6c11\u95f4\u6b4c\u66f2\uff0c\u7ec4\u7ec7\u5deb\u5c71\u672c\u571f\u6b4c\u624b\uff0c\u8d74\u6210\u90fd\u4e13\u4e1a\u673a\u6784\u5b8c\u6210\u5f55\u97f3\u3002\u4e0b\u4e00\u6b65\u8fd8\u5c06\u62cd\u6444\u5deb\u5c71\u98ce\u571f\u4eba\u60c5\u753b\u9762\uff0c\u5236\u4f5c\u300a\u5deb\u5c71\u6c11\u95f4\u6b4c\u66f2\u96c6\u8403\u300b\u4e13\u8f91\u3002\n\n\u8bf7\u4f60\u6b23\u8d4f\uff1a \u5341\u676f\u9152");
			news.setImage("http://i6.download.fd.pchome.net/t_600x1024/g1/M00/12/1C/ooYBAFbqCZaIZ3maAAVFiF93E2wAAC4CwLlHYUABUWg810.jpg");
			news.setSource("\u6765\u81ea\u5deb\u5c71\u65b0\u95fb");
		
			news.setContent("\u4e00\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\u6162\u6162\u659f\uff08\u54df\u54a6\u54df\u5582\uff09\n\u6211\u529d\u90a3\u4e2a\u60c5\u54e5\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u8981\u5403\u6e05\uff08\u5570\u54df\u55ec\u54df\uff09\n\u60c5\u54e5\u4e00\u4e2a\u4e0d\u5403\uff08\u561b\u54df\u4e5f\uff09\u8fd9\u676f\u9152\u54c7\uff08\u54df\u54a6\u54df\u5582\uff09\n\u6789\u4f1a\u90a3\u4e2a\u5974\u5bb6\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u4e00\u7247\u5fc3\uff08\u5570\u54df\u55ec\u54df\uff09\u3002 \n\n\u4e8c\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u7af9\u53f6\u9752\uff08\u54df\u54a6\u54df\u5582\uff09\n\u53e3\u95ee\u90a3\u4e2a\u60c5\u54e5\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u51e0\u65f6\u751f\uff08\u5570\u54df\u55ec\u54df\uff09\n\u90ce\u8bf4\u4e00\u4e2a\u6b63\u6708\uff08\u561b\u54df\u4e5f\uff09\u5927\u5341\u4e94\u554a\uff08\u54df\u54a6\u54df\u5582\uff09\n\u59d0\u8bf4\u90a3\u4e2a\u5341\u4e94\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u770b\u82b1\u706f\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\u4e09\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u8fdb\u6843\u56ed\uff08\u54df\u54a6\u54df\u5582\uff09\n\u624b\u6273\u90a3\u4e2a\u6843\u6811\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u671b\u90ce\u8fd8\uff08\u5570\u54df\u55ec\u54df\uff09\n\u82b1\u5f00\u4e00\u4e2a\u82b1\u843d\uff08\u561b\u54df\u4e5f\uff09\u5e74\u5e74\u5728\u5440\uff08\u54df\u54a6\u54df\u5582\uff09\n\u60f3\u8d77\u90a3\u4e2a\u60c5\u54e5\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u82b1\u6ee1\u56ed\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\u56db\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u9ea6\u513f\u9ec4\uff08\u54df\u54a6\u54df\u5582\uff09\n\u60c5\u54e5\u90a3\u4e2a\u4e0d\u5728\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u59d0\u513f\u5fd9\uff08\u5570\u54df\u55ec\u54df\uff09\n\u5c4b\u91cc\u4e00\u4e2a\u5c4b\u5916\uff08\u561b\u54df\u4e5f\uff09\u4e00\u628a\u6293\u5440\uff08\u54df\u54a6\u54df\u5582\uff09\n\u4e0a\u656c\u90a3\u4e2a\u516c\u5a46\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u4e0b\u656c\u90ce\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\u4e94\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u662f\u7aef\u9633\uff08\u54df\u54a6\u54df\u5582\uff09\n\u60c5\u54e5\u90a3\u4e2a\u6765\u5230\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u59d0\u7ee3\u623f\uff08\u5570\u54df\u55ec\u54df\uff09\n\u53cc\u624b\u4e00\u4e2a\u5206\u5f00\uff08\u561b\u54df\u4e5f\uff09\u7ea2\u7f57\u5e10\u554a\uff08\u54df\u54a6\u54df\u5582\uff09\n\u65e0\u610f\u90a3\u4e2a\u60ca\u52a8\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u5c11\u5e74\u90ce\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\u516d\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u4e09\u4f0f\u70ed\uff08\u54df\u54a6\u54df\u5582\uff09\n\u7ee3\u623f\u90a3\u4e2a\u91cc\u9762\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u7761\u4e0d\u5f97\uff08\u5570\u54df\u55ec\u54df\uff09\n\u6211\u529d\u4e00\u4e2a\u60c5\u54e5\uff08\u561b\u54df\u4e5f\uff09\u4e70\u628a\u6247\u5566\uff08\u54df\u54a6\u54df\u5582\uff09\n\u4e0d\u4e70\u90a3\u4e2a\u83ab\u6765\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u59d0\u5bb6\u6b47\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\u4e03\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u59d0\u4f24\u60b2\uff08\u54df\u54a6\u54df\u5582\uff09\n\u534a\u5e74\u90a3\u4e2a\u4e0d\u89c1\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u90ce\u56de\u5f52\uff08\u5570\u54df\u55ec\u54df\uff09\n\u6709\u4eba\u4e00\u4e2a\u62db\u60f9\uff08\u561b\u54df\u4e5f\uff09\u59d0\u4e0d\u7406\u5440\uff08\u54df\u54a6\u54df\u5582\uff09\n\u514d\u5f97\u90a3\u4e2a\u522b\u4eba\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u8bf4\u662f\u975e\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\u516b\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u5230\u53f0\u9636\uff08\u54df\u54a6\u54df\u5582\uff09\n\u90ce\u9001\u90a3\u4e2a\u4e1d\u5dfe\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u59d0\u9001\u978b\uff08\u5570\u54df\u55ec\u54df\uff09\n\u4e1d\u5dfe\u90a3\u4e2a\u978b\u513f\uff08\u561b\u54df\u4e5f\uff09\u653e\u4e00\u8fb9\u5566\uff08\u54df\u54a6\u54df\u5582\uff09\n\u60c5\u54e5\u4e00\u4e2a\u60c5\u59b9\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u62b1\u5728\u6000\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\u4e5d\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u542c\u9e21\u9e23\uff08\u54df\u54a6\u54df\u5582\uff09\n\u60c5\u54e5\u90a3\u4e2a\u8d77\u5e8a\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u8981\u52a8\u8eab\uff08\u5570\u54df\u55ec\u54df\uff09\n\u60c5\u59b9\u513f\u4e00\u4e2a\u8bf4\u662f\uff08\u561b\u54df\u4e5f\uff09\u9e1f\u513f\u53eb\u554a\uff08\u54df\u54a6\u54df\u5582\uff09\n\u9e21\u53eb\u90a3\u4e2a\u4e09\u904d\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u518d\u542f\u7a0b\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\u5341\u676f\u4e00\u4e2a\u9152\u513f\uff08\u561b\u54df\u4e5f\uff09\uff0c\u5927\u5929\u5149\uff08\u54df\u54a6\u54df\u5582\uff09\n\u624b\u62ff\u90a3\u4e2a\u94a5\u5319\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u6253\u5f00\u7bb1\uff08\u5570\u54df\u55ec\u54df\uff09\n\u4e00\u6761\u4e00\u4e2a\u624b\u5dfe\uff08\u561b\u54df\u4e5f\uff09\u4e00\u53cc\u978b\u5570\uff08\u54df\u54a6\u54df\u5582\uff09\n\u9001\u4e0e\u90a3\u4e2a\u60c5\u90ce\uff08\u561b\u54bf\u5440\u54bf\u5f97\u513f\u5582\uff09\u8f6c\u56de\u4e61\uff08\u5570\u54df\u55ec\u54df\uff09\u3002\n\n\uff08\u5bf9\u5531\u2014\u2014\u5c0f\u60c5\u54e5\u5440\uff1a\u5582\uff01\u5c0f\u60c5\u59b9\u513f\u554a\uff1a\u55ef\uff01\n\u96be \u820d \u96be \u4e22 \u60c5\u54e5\u54e5\u96be\u820d\u59b9\u513f\u554a\u53c8\u96be\u4e22\u54c7 \n \u5c0f\u60c5\u54e5\u5440\uff1a\u5582\uff01\u4e0b\u5440\u4e0d\u5f97\u697c\u554a  \u96be\u820d\u628a\u60c5\u4e1f\uff09\u3002");
		}
	}

	/** 请求播放地址 */
	private void requestAudioInfo() {

		// The tag "getaudioi" is how onResult recognizes this reply. The type is appended to ""
		// only to turn it into a String for the URL builder.
		request = new HttpRequestTask("getaudioi", this, null, null);
		String json = UrlBuilder.buildNewsUrl("getaudioi", news.getId(), news.getType()
				+ "");
		request.start(json);

	}

	/**
	 * Sharing goes through ShareHelper with the app-wide WeChat API handle held by App and the
	 * channel held on MainActivity2.
	 */
	private void shareNews() {
		if (news != null) {
			ShareHelper.share(this,App.getInstance().wxApi, news,
					MainActivity2.shareChannel);
		} else {
			ShareHelper.share(this,App.getInstance().wxApi, news,
					MainActivity2.shareChannel);
		}

	}

	/**
	 * INVISIBLE, not GONE, so the layout keeps its space whether or not the panel shows.
	 */
	private void setReloadVisible(boolean visible) {
		reloadLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Turns the bar position into a playback time in milliseconds and seeks only when the finger
	 * is lifted, so dragging does not seek on every step.
	 */
	class SeekBarListener implements
			android.widget.SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// fromUser is not checked, so any change updates the target. Multiplying before
			// dividing keeps precision; for example, progress 50 of max 100 on a 240000 ms track
			// gives 50 * 240000 / 100 = 120000 ms.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		/** 停止拖动时跳转到所选位置 */
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Uses the last value computed in onProgressChanged, so the seek lands where the thumb
			// was released.
			player.mediaPlayer.seekTo(progress);
			// Updates the current-time label at once instead of waiting for the player's next
			// update.
			currentTimeText.setText(AppUtils.minuteSecondFormat.format(progress));

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musicplayer);

		titleBackButton = (ImageButton) findViewById(R.id.titlebar_bt);
		stopButton = (ImageButton) findViewById(R.id.stopButton);
		startButton = (ImageButton) findViewById(R.id.startButton);
		loveButton = (ImageView) findViewById(R.id.btn_love);
		shareButton = (ImageView) findViewById(R.id.btn_share);

		dateText = (TextView) findViewById(R.id.music_date);
		readText = (TextView) findViewById(R.id.music_reder);
		currentTimeText = (TextView) findViewById(R.id.current_time);
		timeText = (TextView) findViewById(R.id.music_time);
		titleText = (TextView) findViewById(R.id.titlebar_text);
		fromText = (TextView) findViewById(R.id.music_from);

		musicNameText = (TextView) findViewById(R.id.music_name);
		descText = (TextView) findViewById(R.id.music_desc);
		nameText = (TextView) findViewById(R.id.name);
		lyricText = (TextView) findViewById(R.id.music_lrc);

		coverImage = (ImageView) findViewById(R.id.music_img);
		backgroundImage = (ImageView) findViewById(R.id.music_img2);

		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		titleBackButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		loveButton.setOnClickListener(this);

		progressBar = (SeekBar) findViewById(R.id.music_progress);
		// The controller receives the bar and the current-time label, so it can drive the same
		// widgets the user drags.
		player = new PlayerController(progressBar, currentTimeText);

		// Registered on the controller's MediaPlayer so that the end of a track reaches
		// onCompletion below.
		player.mediaPlayer.setOnCompletionListener(this);
		progressBar.setOnSeekBarChangeListener(new SeekBarListener());

		loadingView = findViewById(R.id.list_loading_view);

		reloadLayout = findViewById(R.id.reload_layout);
		reloadText = (TextView) findViewById(R.id.reload_tv);
		reloadButton = findViewById(R.id.reload_bt);
		// With no network, a retry would fail again, so the user is sent to the system settings
		// instead of re-requesting.
		reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (org.fenvedor.library.http.NetworkUtils.isNetworkAvailable(MusicPlayerActivity.this)) {
					loadData();
				} else {
					NetworkSettings
							.openSettings(MusicPlayerActivity.this);
				}
			}
		});

		// Runs last because loadData touches loadingView and reloadLayout, which must already be
		// bound.
		loadData();
	}

	/**
	 * The reply arrives in onResult under the tag "postlove". This overwrites the request field,
	 * so an audio request still pending is no longer cancelled in onDestroy.
	 */
	public void requestLove(final String url) {
		request = new HttpRequestTask("postlove", this, null, null);
		String json = UrlBuilder.buildUserUrl("postlove", url, null);
		request.start(json);
	}

	// =====================实现监听  类里面的方法================================
	@Override
	/** 播放结束后进度归零 */
	public void onCompletion(MediaPlayer mp) {
		// Only the bar is reset; the start and stop buttons and the current-time text keep their
		// state.
		progressBar.setProgress(0);
	}

	@Override
	public void onClick(View v) {

		// The start and stop buttons swap visibility so that only one shows at a time; onResume
		// reads which one is visible to decide whether to resume.
		switch (v.getId()) {
		case R.id.stopButton:
			stopButton.setVisibility(View.INVISIBLE);
			startButton.setVisibility(View.VISIBLE);
			player.pause();
			break;
		case R.id.startButton:
			startButton.setVisibility(View.INVISIBLE);
			stopButton.setVisibility(View.VISIBLE);
			player.play();
			break;

		// 点赞
		case R.id.btn_love:
			// The news id is sent as the request's url argument, and the result toggles the love
			// icon in onResult.
			requestLove(news.getId());
			break;

		case R.id.btn_share:
			// 跳转分享功能
			shareNews();
			break;
		case R.id.titlebar_bt:
			// 返回上一栏
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A reply must not reach a destroyed screen, whose player is released below.
		if (request != null) {
			// Cancelling before the player is released below keeps a late reply from reaching a
			// torn-down screen.
			request.cancel(true);
		}
		if (player != null) {
			player.release();
			// Setting it to null makes the null checks in onPause and onResume skip the released
			// player.
			player = null;
		}

	}

	public void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Keeps the flag and the spinner in step; onResult calls this with false at the end of every
	 * reply it handles.
	 */
	protected void setLoading(boolean isLoading) {
		loading = isLoading;

		setLoadingVisible(isLoading);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(player!=null){
			// Pausing here leaves the button state alone, so onResume can tell a user pause from a
			// background pause.
			player.pause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Playback resumes on a return to the foreground, including the first onResume after
		// onCreate, unless the user paused it: then Play is the button shown.
		if(player!=null && stopButton.getVisibility() == View.VISIBLE){
			player.play();		
			}
	}
	@Override
	public void onResult(String tag, String result, int status) {
		// A reply that arrives while the activity is finishing is dropped before any view is
		// touched, and the spinner is left as it is.
		if (isFinishing()) {
			return;
		}

		
		if (tag.equals("getaudioi")) {
			// The parser writes the reply's fields into the same news object that fillNews and the
			// views read next.
			ApiResult r=ResponseParser.parseNewsDetail(result, status, news);
			ApiResult responseValue = r;
			// Must run before the views are filled so that, on failure, the sample content is what
			// gets shown and played.
			fillNews(responseValue, news);
			titleText.setText(news.getTitle());
			dateText.setText(news.getTimeText());
			readText.setText("阅读量：" + news.getViewCount());
			musicNameText.setText(news.getTitle());
			nameText.setText(news.getTitle());

			// Link URL
			player.playUrl(news.getVideourl());
			descText.setText(news.getDescription());
			fromText.setText(news.getSource());
			lyricText.setText(news.getContent());

			// Read right after playUrl, so the label shows whatever duration the controller
			// reports at that moment.
			timeText.setText(player.getDurationText());
			ImageLoader.getInstance().displayImage(news.getImage(), coverImage);

			// The screen is still filled with content, but the reload panel and a long toast tell
			// the user the load failed.
			if (!responseValue.isSuccess()) {
				setReloadVisible(true);

				Toast.makeText(this, R.string.err_load_vod, Toast.LENGTH_LONG)
						.show();
			}
		} else if (tag.equals("gethomelist")) {
			// The two new lists are only there for the parser to fill; nothing here reads them,
			// and only the result's status and message are used.
			ApiResult responseValue = ResponseParser.parsePagedNews(result, status,
					new ArrayList<News>(), new ArrayList<News>());

			if (!responseValue.isSuccess()) {
				setReloadVisible(true);

				String message = responseValue.getMessage();
				// An empty message keeps the reload panel's existing text, so it is never set to
				// blank.
				if (!message.equals("")) {
					reloadText.setText(message);
				}
			}
		} else if (tag.equals("postlove")) {
			// On failure the icon goes back to the normal state and the message is not shown.
			ApiResult responseValue = ResponseParser.parseResult(result,
					status);
			if (!responseValue.isSuccess()) {
				loveButton.setImageResource(R.drawable.digup_tabbar_normal);
				responseValue.getMessage();
			} else {
				// The id is recorded in the app's collected set before the pressed icon and the
				// toast confirm the like.
				App.getInstance().addCollected(news.getId());

				Toast.makeText(this, "已赞", Toast.LENGTH_SHORT).show();
				loveButton.setImageResource(R.drawable.digup_tabbar_pressed);
			}
		}

		// Reached for every tag, including unknown ones, so the spinner always hides once a reply
		// comes in while the activity is not finishing.
		setLoading(false);
	}
}
