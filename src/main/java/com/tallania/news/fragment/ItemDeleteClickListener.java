/*
 * Starts the delete flow for one list row by asking the list fragment to confirm, rather than
 * deleting at once.
 */
package com.tallania.news.fragment;

import android.view.View;

import com.tallania.news.model.News;

class ItemDeleteClickListener implements View.OnClickListener {
	final NewsAdapter adapter;
	private final News news;

	ItemDeleteClickListener(NewsAdapter adapter, News news) {
		this.adapter = adapter;
		this.news = news;
	}

	@Override
	public void onClick(View v) {
		// The fragment is reached through the adapter, which owns the NewsListFragment reference.
		adapter.fragment.confirmDelete(news);
	}

}
