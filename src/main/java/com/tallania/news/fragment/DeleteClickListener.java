/*
 * Turns the confirm button of the delete dialog into a delete request for one news item, chained
 * after ItemDeleteClickListener and NewsListFragment.confirmDelete.
 */
package com.tallania.news.fragment;

import android.view.View;

import com.tallania.news.luan.R;
import com.tallania.news.model.News;

class DeleteClickListener implements View.OnClickListener {
	final NewsListFragment fragment;
	private final News news;

	DeleteClickListener(NewsListFragment fragment, News news) {
		this.fragment = fragment;
		this.news = news;
	}

	@Override
	public void onClick(View v) {
		// The dialog may reuse this listener for other buttons, so only a click whose id is btn_ok
		// deletes; any other button does nothing.
		if (v.getId() == R.id.btn_ok) {
			fragment.deleteNews(news);
		}

	}
}
