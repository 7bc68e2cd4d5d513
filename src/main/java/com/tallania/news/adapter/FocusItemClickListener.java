/*
 * Click handler for one focus pager page that passes the News item it was built with to the
 * adapter's news click listener.
 */
package com.tallania.news.adapter;

import android.view.View;

import com.tallania.news.model.News;

class FocusItemClickListener implements View.OnClickListener {
    final FocusPagerAdapter adapter;
    private final News news;

    FocusItemClickListener(FocusPagerAdapter adapter, News news) {
        this.adapter = adapter;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        adapter.clickListener.onNewsClick(news);
    }
}
