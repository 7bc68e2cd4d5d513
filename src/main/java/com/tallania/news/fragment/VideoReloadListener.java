/*
 * Retry handler that hides the reload layout and asks VideoMainFragment to load the categories
 * again; the call is ignored while a request is open.
 */
package com.tallania.news.fragment;

import android.view.View;

class VideoReloadListener implements View.OnClickListener {
	final VideoMainFragment fragment;
	VideoReloadListener(VideoMainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.setReloadVisible(false);
		fragment.loadCategories();
	}
}
