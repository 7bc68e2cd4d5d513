/*
 * Shows a news item's images in a swipeable pager after fetching them over HTTP, with a row of
 * dots marking the current page and a title and description overlay that hides itself. start
 * launches the screen with the News as an Intent extra, and onCreate wires the views and calls
 * loadData, which sends one request at a time under the loading flag. onResult parses the reply
 * into a fresh list and hands it to showNews, which builds the pager adapter and one dot per item;
 * on failure it shows a toast and the reload view instead. Each page change or touch restarts a
 * three-second timer whose message, handled in handleMessage, hides the overlay again.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.ActivityTracker;
import com.tallania.news.luan.R;
import com.tallania.news.model.MatchTeams;
import com.tallania.news.model.News;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.MessageTarget;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import com.tallania.news.util.WeakMessageHandler;

import java.util.ArrayList;

public class GIFActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnTouchListener, HttpCallback, MessageTarget {

	private TextView titleView;
	private TextView descView;
	private News news;
	private View loadingView;
	private View reloadLayout;
	private View infosView;
	private ViewPager pager;
	private RadioGroup radioGroup;
	private MatchTeams countryInfo;
	/**
	 * Delivers the delayed hide message back to handleMessage; only message code 0 is posted.
	 */
	private WeakMessageHandler handler = new WeakMessageHandler(this);

	/**
	 * True from requestData until onResult calls setLoading(false), and blocks a second request
	 * meanwhile.
	 */
	private boolean loading;

	private HttpRequestTask request;

	/**
	 * Items of the last successful reply, read by position in onPageSelected, so it must be set
	 * before any page is selected.
	 */
	ArrayList newsList;

	private RadioButton createRadioButton() {
		RadioButton btn = new RadioButton(this);
		// Fixed size in pixels for each page dot.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(20, 16);
		btn.setLayoutParams(params);
		btn.setButtonDrawable(R.drawable.radio_button_selector);
		return btn;
	}

	/**
	 * Clears the app's ready flag before launching; onCreate reads the "news" extra back and
	 * finishes at once if it is missing.
	 */
	public static void start(Context context, News news) {
		App.getInstance().setReady(false);
		Intent t = new Intent(context, GIFActivity.class);
		t.putExtra("news", news);
		context.startActivity(t);
	}

	private View contentView;

	private void initViews(News news) {
		this.news = news;
		infosView = findViewById(R.id.infos);
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.desc);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		loadingView = findViewById(R.id.loading);
		reloadLayout = findViewById(R.id.reload_layout);
		reloadLayout.setOnClickListener(new GifClickListener(this));
		contentView = findViewById(R.id.content);
	}

	private void setLoadingVisible(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
	}

	final void loadData() {
		requestData();
	}

	private void fillRadioButtons(ArrayList result) {
		// Drops the dots of an earlier result so a reload does not append a second set.
		radioGroup.removeAllViews();
		int size = result.size();
		for (int i = 0; i < size; i++) {
			RadioButton btn = createRadioButton();
			// Ids equal list positions, so onPageSelected can select a dot with
			// radioGroup.check(position); the first dot starts checked to match page 0.
			btn.setId(i);
			radioGroup.addView(btn);
			if (i == 0) {
				btn.setChecked(true);
			}
		}
	}

	private void setReloadVisible(boolean visible) {
		reloadLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void requestData() {
		// Returns while a request is in flight, so repeated calls never start parallel requests.
		if (isLoading()) {
			return;
		}
		setLoading(true);
		setLoadingVisible(true);
		request = new HttpRequestTask("getmagma", this, null, null);
		// The type is turned into a string by concatenation, so type 3 becomes "3".
		String url = UrlBuilder.buildNewsUrl("getmagma", news.getId(), news.getType() + "");
		request.start(url);
	}

	private void setLoading(boolean loading) {
		this.loading = loading;
		// Dropping the finished task means the next requestData builds a new one.
		if (!loading)
			request = null;
		setLoadingVisible(loading);
	}

	private boolean isLoading() {
		return loading;
	}

	private void showContent() {
		contentView.setVisibility(View.VISIBLE);
		// Skips the page-0 update on an empty list, because onPageSelected reads newsList by
		// index.
		if (newsList.size() > 0) {
			onPageSelected(0);
		}
	}

	// Shows the title/description overlay and hides it again after three seconds
	private void showInfosTemporarily() {
		infosView.setVisibility(View.VISIBLE);
		// Removing any pending hide message first restarts the timer, so the overlay stays three
		// seconds after the latest call rather than the first.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000L);
	}

	@Override
	public void handleMessage(Message msg) {
		infosView.setVisibility(View.INVISIBLE);
	}

	protected void fillSampleNews(ApiResult result, ArrayList newsList) {
		// Only with release mode switched off in Settings, to show test data.
		if (!App.releaseMode && !result.isSuccess()) {
			result.code = 200;
			String[] images = { "http://photocdn.sohu.com/20130208/Img365855275.jpg",
					"http://images2.fengjing.com/orginPic/20121126/20121126142451355.jpg" };
			for (int i = 0; i < 4; i++) {
				News news = new News();
				news.setTitle("标题");
				news.setDescription("简介");
				// num falls in 0 to images.length, and the top value is folded to 0, so with two
				// images num is 0, 1 or 2, and 2 becomes 0.
				int num = (int) (Math.random() * (images.length + 1));
				if (num >= images.length)
					num = 0;
				news.setImage(images[num]);
				newsList.add(news);
			}
			countryInfo.homeCountry = "country1";
			countryInfo.awayCountry = "country2";
			countryInfo.homeGoal = "2";
			countryInfo.awayGoal = "0";

		}
	}

	@Override
	public void onResult(String requestCode, String content, int code) {
		// Ignores replies that arrive for a cancelled task.
		if (request.isCancelled()) {
			return;
		}
		// A fresh list and MatchTeams are made for each reply; the parser fills both, and the
		// sample filler may add to them before the success check.
		ArrayList newsList = new ArrayList();
		countryInfo = new MatchTeams();
		ApiResult result = ResponseParser.parseHome(content, code, newsList, countryInfo);
		fillSampleNews(result, newsList);
		if (result.isSuccess()) {
			showNews(newsList);
		} else {
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
			setReloadVisible(true);
		}
		// Runs on both paths, hiding the spinner and allowing a new request.
		setLoading(false);
	}

	protected void showNews(ArrayList newsList) {
		// Stored before the adapter and dots are built, since onPageSelected reads it.
		this.newsList = newsList;
		verticalImageAdapter adapter = new verticalImageAdapter(this);
		pager.setAdapter(adapter);
		showContent();
		fillRadioButtons(newsList);
		// The pager's saved state brings a recreated screen back to its page; show that page's
		// title and dot.
		if (pager.getCurrentItem() > 0) {
			onPageSelected(pager.getCurrentItem());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_web_view);

		News news = getIntent().getParcelableExtra("news");
		if (news == null) {
			finish();
			return;
		}
		initViews(news);

		// Uses the same "pos" key that onSaveInstanceState writes; 0 on a first launch.
		int pos = savedInstanceState != null ? savedInstanceState.getInt("pos") : 0;
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setCurrentItem(pos);

		pager.setOnPageChangeListener(this);
		pager.setOnTouchListener(this);

		// The overlay is shown once at start, before any data arrives.
		showInfosTemporarily();
		setReloadVisible(false);
		loadData();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		News news = (News) newsList.get(position);
		titleView.setText(news.getTitle());
		descView.setText(news.getDescription());
		radioGroup.check(position);
		showInfosTemporarily();
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this, "GIFActivity");
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.onResume(this, "GIFActivity");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the key that onCreate reads back.
		outState.putInt("pos", pager.getCurrentItem());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		showInfosTemporarily();
		// Returning false leaves the touch to the pager, so swiping still works.
		return false;
	}
}
