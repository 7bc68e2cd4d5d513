/*
 * Shows one news item in a WebView, read from the fragment arguments. If the item already has a
 * category it is rendered at once; otherwise a getdetail request fills it in first, and a failure
 * shows the reload area. The fragment also handles the like (love) button, the share button and a
 * text-size panel. The loading flag and the single task field are shared by the detail and like
 * requests, and onResult dispatches on the command name.
 */
package com.tallania.news.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import com.tallania.news.view.FullscreenChromeClient;
import com.tallania.news.view.VideoEnabledWebView;
import com.stats.PageStats;

public class NewsDetailFragment extends BaseFragment implements View.OnClickListener, HttpCallback {
	protected HttpRequestTask task;

	private boolean loading;

	private TextView titleView;
	private TextView dateView;
	private VideoEnabledWebView webView;
	private View loadingView;
	private View reloadLayout;
	private News news;
	private ImageView loveButton;
	private View shareButton;
	private View sizeLayout;

	private boolean loved;

	private FullscreenChromeClient videoChromeClient = null;

	/**
	 * The item travels as a Parcelable under the "news" key, which onActivityCreated reads back.
	 */
	public static NewsDetailFragment newInstance(News information) {
		NewsDetailFragment fragment = new NewsDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("news", information);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * All five buttons get the same listener; onClick tells them apart by view id, and btn_close
	 * hides the panel.
	 */
	public static void bindSizeButtons(View view, View.OnClickListener listener) {
		view.findViewById(R.id.size_1).setOnClickListener(listener);
		view.findViewById(R.id.size_2).setOnClickListener(listener);
		view.findViewById(R.id.size_3).setOnClickListener(listener);
		view.findViewById(R.id.size_default).setOnClickListener(listener);
		view.findViewById(R.id.btn_close).setOnClickListener(listener);

	}

	private void setTextSize(WebSettings.TextSize size) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setTextSize(size);
	}

	/**
	 * A null or empty category triggers a server fetch; otherwise the item's own fields are
	 * rendered without a request.
	 */
	private void refreshContent() {
		String category = news.getCategory();
		if (category == null || category.equals("")) {
			fetchDetail();
		} else {
			setLoadingVisible(false);
			showNews();
		}
	}

	final void setReloadVisible(boolean visible) {
		reloadLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void showNews() {
		titleView.setText(news.getTitle());
		dateView.setText(news.getTimeText());
		// The love button is shown only for this type value. If App already lists the id as
		// collected, it starts in the loved state, so a later tap only shows a toast.
		if (news.getType() == 1111111) {
			if (App.getInstance().isCollected(news.getId())) {
				loveButton.setImageResource(R.drawable.btn_loved);
				loved = true;
			}
			this.loveButton.setVisibility(View.VISIBLE);
		}
		// The page is built from the item's fields with 18 as the last argument and loaded as
		// UTF-8 HTML with no base URL.
		String html = AppUtils.buildHtml(news.getTitle(), news.getSource(),
				news.getTimeText(), news.getCategory(), 18);
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

	}

	final void fetchDetail() {
		// Guards against a second getdetail while one is running; the flag is cleared by
		// setLoading(false) at the end of onResult.
		if (isLoading()) {
			return;
		}
		setLoading(true);
		setLoadingVisible(true);
		// The command name given to the task comes back as cmd in onResult, which uses it to
		// choose the parser.
		task = new HttpRequestTask("getdetail", this, null, null);
		String url = UrlBuilder.buildNewsUrl("getdetail",
				news.getId(), news.getType() + "");
		task.start(url);
	}

	@Override
	public void onIndexSelected(int position) {
		switch (position) {
		case R.id.action_size:
			sizeLayout.setVisibility(sizeLayout.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		}

	}

	public void postLove(String id) {
		// The item is marked as loved before the server answers. A failed reply in onResult resets
		// the button and the flag; only a successful one records the item as collected.
		loved = true;
		task = new HttpRequestTask("postlove", this, null, null);
		String url = UrlBuilder.buildUserUrl("postlove", id, null);
		task.start(url);
	}

	@Override
	public void onResult(String cmd, String result, int statusCode) {
		// Replies for a task cancelled in onDestroyView are dropped before they touch the views.
		if (task.isCancelled())
			return;
		if ("getdetail".equals(cmd)) {
			// The parser is given this.news, and showNews then renders whatever that object holds.
			ApiResult rr = ResponseParser.parseNewsDetail(result, statusCode,
					this.news);
			if (rr.isSuccess()) {
				this.showNews();
			} else {
				String msg = rr.getMessage();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				// The reload area lets the user retry through DetailReloadClickListener.
				setReloadVisible(true);
			}
		} else if ("postlove".equals(cmd)) {
			ApiResult r = ResponseParser.parseResult(result, statusCode);
			if (!r.isSuccess()) {
				this.loveButton.setImageResource(R.drawable.btn_love);
				this.loved = false;
				String msg = r.getMessage();
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			} else {
				App.getInstance().addCollected(news.getId());
				Toast.makeText(getActivity(), "已赞", Toast.LENGTH_SHORT).show();
				this.loveButton.setImageResource(R.drawable.btn_loved);
			}

		}
		// Runs for both commands, which also nulls task and hides the loading view.
		setLoading(false);
	}

	public void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	protected boolean isLoading() {
		return loading;
	}

	@Override
	public boolean prepareMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_size);
		item.setVisible(true);
		return true;
	}

	public News getNews() {
		return this.news;
	}

	/**
	 * Clearing the flag also drops the task reference, so onDestroyView only cancels a request
	 * that is still in flight.
	 */
	protected void setLoading(boolean loading) {
		this.loading = loading;
		if (!loading) {
			task = null;
		}
		setLoadingVisible(loading);
	}

	@Override
	protected void notifyMainActivity() {
		MainActivity.getInstance().setCurrentNews(true, news);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Must be read before super, whose notifyMainActivity hands it on, and refreshContent.
		news = getArguments().getParcelable("news");
		super.onActivityCreated(savedInstanceState);

		PageStats.record(123, "NewsDetail");

		setLoadingVisible(false);
		setReloadVisible(false);

		refreshContent();
	}

	@Override
	public void onClick(View view) {
		// One listener serves share, love, the size buttons and close, split by view id.
		switch (view.getId()) {
		case R.id.btn_share:
			MainActivity.shareNews(this.getActivity(), this.getNews());
			break;
		// The four size buttons map to NORMAL, SMALLER, LARGER and LARGEST text in the WebView
		// settings.
		case R.id.size_default:
			setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case R.id.size_1:
			setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case R.id.size_2:
			setTextSize(WebSettings.TextSize.LARGER);
			break;
		case R.id.size_3:
			setTextSize(WebSettings.TextSize.LARGEST);
			break;
		case R.id.btn_love:
			// Once loved, either restored from App or set by postLove, a tap only shows a toast
			// and sends no second request.
			if (this.loved) {
				Toast.makeText(this.getActivity(), "已赞", Toast.LENGTH_SHORT).show();
				return;
			}
			postLove(news.getId());

			break;
		case R.id.btn_close:
			sizeLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_detail, null);
		titleView = (TextView) view.findViewById(R.id.title);
		dateView = (TextView) view.findViewById(R.id.date);
		webView = (VideoEnabledWebView) view.findViewById(R.id.web_news);

		// Title and date are hidden here; showNews still fills them, but the visible title and
		// date come from the HTML page.
		titleView.setVisibility(View.GONE);
		dateView.setVisibility(View.GONE);
		loveButton = (ImageView) view.findViewById(R.id.btn_love);
		loveButton.setVisibility(View.INVISIBLE);

		shareButton = (View) view.findViewById(R.id.btn_share);
		shareButton.setVisibility(View.VISIBLE);

		loveButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		// 设置样式为单列
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		int apiVersion = Build.VERSION.SDK_INT;

		webSettings.setLoadWithOverviewMode(true);
		View nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) view
				.findViewById(R.id.video_layout);
		// The chrome client gets both the normal layout and the video container so it can swap
		// them for fullscreen video.
		videoChromeClient = new FullscreenChromeClient(nonVideoLayout,
				videoLayout);

		webView.setWebChromeClient(videoChromeClient);

		sizeLayout = view.findViewById(R.id.size_layout);
		// The size panel starts hidden; onIndexSelected toggles it and btn_close hides it.
		sizeLayout.setVisibility(View.GONE);
		NewsDetailFragment.bindSizeButtons(sizeLayout, this);

		loadingView = view.findViewById(R.id.loading);
		reloadLayout = view.findViewById(R.id.reload_layout);
		// The reload area starts hidden in onActivityCreated and is shown only after a failed
		// getdetail.
		reloadLayout.setOnClickListener(new DetailReloadClickListener(this));

		return view;
	}

	@Override
	public void onDestroyView() {
		if (task != null) {
			// Cancelling here makes onResult return early instead of updating views that are being
			// destroyed.
			task.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		if (webView != null) {
			// The WebView is destroyed only after super.onDetach, and only if onCreateView created
			// it.
			webView.destroy();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		// WebView.onPause and onResume exist from API level 11, hence the version check.
		if (webView != null && android.os.Build.VERSION.SDK_INT >= 11) {
			webView.onPause();
		}

		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		if (webView != null && android.os.Build.VERSION.SDK_INT >= 11) {
			webView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
