package com.tallania.news.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays a page's HTML5 video full screen: the video view the page hands over replaces the normal
 * layout until the page or the user leaves full screen.
 */
public class FullscreenChromeClient extends WebChromeClient {
	private final View nonVideoLayout;
	private final ViewGroup videoLayout;
	private View videoView;
	private CustomViewCallback callback;

	public FullscreenChromeClient(View nonVideoLayout, ViewGroup videoLayout) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		this.videoView = view;
		this.callback = callback;
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null) {
			return;
		}
		videoLayout.removeView(videoView);
		videoLayout.setVisibility(View.INVISIBLE);
		nonVideoLayout.setVisibility(View.VISIBLE);
		videoView = null;
		if (callback != null) {
			callback.onCustomViewHidden();
			callback = null;
		}
	}
}
