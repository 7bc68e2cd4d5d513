/*
 * Holds the views of one news list row and fills them from a News item, using the image loader and
 * options that the list adapter keeps in static fields.
 */
package com.tallania.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.news.model.News;
import com.tallania.news.util.AppUtils;

/**
 * 列表项中新闻数据的绑定(为视图中的各控件赋值)
 */
public class NewsViewHolder2 {
    /**
     * The adapter sets these four fields after inflating the row, and bind needs all of them to be
     * non-null.
     */
    ImageView image;
    ImageView typeView;
    TextView titleView;
    TextView descView;

    final SubjectListAdapter owner;

    public NewsViewHolder2(SubjectListAdapter owner) {
        this.owner = owner;
    }

    public void bind(News news) {
        titleView.setText(news.getTitle());
        descView.setText(news.getTimeText());

        typeView.setVisibility(View.VISIBLE);

        /**
         * 通过ImageLoader框架把图片加载到ImageView
         */
        SubjectListAdapter.imageLoader.displayImage(news.getImage(), image, SubjectListAdapter.displayOptions);

        AppUtils.setNewsTypeIcon(typeView, news);
    }
}
