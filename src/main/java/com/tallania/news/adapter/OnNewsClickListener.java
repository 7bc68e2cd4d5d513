/*
 * Callback that receives the news item the user clicked.
 */
package com.tallania.news.adapter;

import com.tallania.news.model.News;

public interface OnNewsClickListener {
    public void onNewsClick(News news);
}
