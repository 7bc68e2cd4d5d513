/*
 * Caches the views of one news row built by SubjectFocusAdapter and fills them from a News. Image
 * loading uses the adapter's loader and options, and the adapter's type decides how much of the
 * row is filled.
 */
package com.tallania.news.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.util.AppUtils;

public class NewsViewHolder {
	final SubjectFocusAdapter adapter;
	ImageView image;
	ImageView typeIcon;
	TextView titleText;
	TextView descText;
	TextView fromText;
	TextView authorText;

	public NewsViewHolder(SubjectFocusAdapter adapter, View view) {
		this.adapter = adapter;
		image = (ImageView) view.findViewById(R.id.image);
		typeIcon = (ImageView) view.findViewById(R.id.type);
		titleText = (TextView) view.findViewById(R.id.title);
		descText = (TextView) view.findViewById(R.id.desc);
		fromText = (TextView) view.findViewById(R.id.from);
		authorText = (TextView) view.findViewById(R.id.author);
	}

	public void bind(News news) {
		adapter.imageLoader.displayImage(news.getImage(), image,
				adapter.imageOptions);
		titleText.setText(news.getTitle());
		// Type 3 rows get only the image and title. Every other type also gets the time text, the
		// type icon, and, where present, the source and reporter lines.
		if (adapter.type != 3) {
			descText.setText(news.getTimeText());
			typeIcon.setVisibility(View.VISIBLE);
			AppUtils.setNewsTypeIcon(typeIcon, news);
			// These null checks cover row layouts that lack the from or author ids; findViewById
			// returned null for those.
			if (fromText != null) {
				fromText.setText("来源: " + news.getSource());
			}

			if (authorText != null) {
				authorText.setText("记者: " + news.getAuthor());
			}
		}
	}

}
