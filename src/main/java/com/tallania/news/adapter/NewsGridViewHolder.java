/*
 * Keeps the image and title views of one grid cell and fills them from a News, loading the image
 * through the owning NewsGridAdapter's loader and options.
 */
package com.tallania.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.news.luan.R;
import com.tallania.news.model.News;

public class NewsGridViewHolder {
	final NewsGridAdapter adapter;
	ImageView image;
	TextView titleText;

	public NewsGridViewHolder(NewsGridAdapter adapter, View view) {
		this.adapter = adapter;

		image = (ImageView) view.findViewById(R.id.image);
		titleText = (TextView) view.findViewById(R.id.title);
	}

	public void bind(News news) {
		adapter.imageLoader.displayImage(news.getImage(), image,
				adapter.options);
		titleText.setText(news.getTitle());
	}
}
