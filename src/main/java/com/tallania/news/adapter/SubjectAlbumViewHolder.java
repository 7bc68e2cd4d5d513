/*
 * Holds the views of a standard row for SubjectAlbumAdapter. The adapter fills the view fields
 * after construction, then bind sets the title, date, image and type icon, and loads the image
 * through the adapter's shared loader and options.
 */
package com.tallania.news.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.news.model.News;
import com.tallania.news.util.AppUtils;

public class SubjectAlbumViewHolder {
	final SubjectAlbumAdapter adapter;
	ImageView image;
	TextView titleText;
	TextView descText;
	ImageView typeIcon;
	TextView dayText;
	TextView monthText;

	public SubjectAlbumViewHolder(SubjectAlbumAdapter subjectAlbumAdapter) {
		this.adapter = subjectAlbumAdapter;
	}

	public void bind(News news) {
		String title = news.getTitle();
		titleText.setText(title);
		typeIcon.setVisibility(View.VISIBLE);
		String dateText = news.getDateText();

		// A null or empty date removes the day view from layout; otherwise it is made visible
		// again, since a recycled row may have hidden it.
		if (!TextUtils.isEmpty(dateText)) {
			dayText.setVisibility(View.VISIBLE);
			dayText.setText(news.getDateText());
		} else {
			dayText.setVisibility(View.GONE);
		}

		adapter.imageLoader.displayImage(news.getImage(), image,
				adapter.options);

		AppUtils.setNewsTypeIcon(typeIcon, news);
	}

}
