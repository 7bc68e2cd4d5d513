/*
 * Caches the sub-views of one diary row and fills them from a Diary. DiaryAdapter creates one
 * holder per inflated row and calls bind each time that row is shown, with the holder reading the
 * adapter's image loader, options and context.
 */
package com.tallania.news.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.news.luan.R;
import com.tallania.news.model.Diary;

class DiaryViewHolder {
	final DiaryAdapter adapter;
	ImageView image;
	TextView titleText;
	TextView dayText;
	TextView monthText;
	TextView loveText;
	TextView viewedText;

	public DiaryViewHolder(DiaryAdapter adapter, View view) {
		this.adapter = adapter;
		image = (ImageView) view.findViewById(R.id.image);
		titleText = (TextView) view.findViewById(R.id.title);
		dayText = (TextView) view.findViewById(R.id.day);
		monthText = (TextView) view.findViewById(R.id.month);
		loveText = (TextView) view.findViewById(R.id.love);
		viewedText = (TextView) view.findViewById(R.id.viewed);
	}

	public void bind(Diary diary) {
		titleText.setText(diary.getTitle());
		dayText.setText(diary.getMonthDay());
		monthText.setText(diary.getYear());

		// Only the first diary image is shown. A null URL removes the view from layout, while an
		// empty string still reaches the loader, which shows the loading drawable.
		String imageUrl = diary.getImage(0);
		if (imageUrl != null) {
			image.setVisibility(View.VISIBLE);
			adapter.imageLoader.displayImage(imageUrl, image,
					adapter.diaryOptions);
		} else {
			image.setVisibility(View.GONE);
		}
		loveText.setText(diary.getLoveText());
		viewedText.setText(diary.getViewText());

		// The resource lookup goes through the adapter's context because the holder keeps no
		// context of its own.
		Resources res = adapter.context.getResources();

		String love = res.getString(R.string.btn_love);
		// The love label is placed in front of the diary's love text, and the viewed label is
		// built the same way below.
		String loveText = new StringBuilder(String.valueOf(love)).append(
				diary.getLoveText()).toString();
		this.loveText.setText(loveText);

		String view = res.getString(R.string.btn_viewed);
		String vieviewedTextwText = new StringBuilder(String.valueOf(view))
				.append(diary.getViewText()).toString();
		viewedText.setText(vieviewedTextwText);
	}
}
