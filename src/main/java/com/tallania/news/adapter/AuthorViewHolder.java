package com.tallania.news.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.news.luan.R;
import com.tallania.news.model.Author;

public class AuthorViewHolder {
	final AuthorAdapter adapter;
	ImageView avatar;
	private TextView nameText;
	private TextView titleText;
	private TextView descText;
	private TextView loveText;
	private TextView viewedText;
	View imagesContainer;
	ImageView[] images;

	public AuthorViewHolder(AuthorAdapter adapter, View view) {
		this.adapter = adapter;
		images = new ImageView[3];

		avatar = (ImageView) view.findViewById(R.id.image);
		nameText = (TextView) view.findViewById(R.id.name);
		titleText = (TextView) view.findViewById(R.id.title);
		descText = (TextView) view.findViewById(R.id.desc);
		loveText = (TextView) view.findViewById(R.id.love);
		viewedText = (TextView) view.findViewById(R.id.viewed);
		imagesContainer = view.findViewById(R.id.images);
		for (int index = 0; index < images.length; index++) {
			// The three thumbnail views are found by adding 0, 1 and 2 to R.id.recent_image_1, so
			// this relies on the next two ids following it in numeric order.
			images[index] = (ImageView) view.findViewById(R.id.recent_image_1
					+ index);
		}
	}

	public void bind(Author author) {
		adapter.imageLoader.displayImage(author.getAvatar(), avatar,
				adapter.userImageOptions);
		// index is declared outside the loop so that, after a break, it holds how many leading
		// URLs were non-empty. For example, URLs "a", "b", "" stop the loop with index 2.
		int index = 0;
		for (; index < images.length; index++) {
			String imageUrl = author.getRecentImage(index);
			if (imageUrl == null || imageUrl.equals("")) {
				break;
			}
			// Visibility is set back to VISIBLE on each bind because a recycled row may have had
			// this slot hidden by an earlier author.
			images[index].setVisibility(View.VISIBLE);
			adapter.imageLoader.displayImage(imageUrl, images[index],
					adapter.defaultImageOptions);
		}

		// With no images the whole strip is removed from layout. Otherwise unused slots become
		// INVISIBLE, so they keep their space and the shown thumbnails stay in place; with index
		// 2, only slot 2 is hidden.
		if (index == 0) {
			imagesContainer.setVisibility(View.GONE);
		} else {
			imagesContainer.setVisibility(View.VISIBLE);
			for (int i = index; i < images.length; i++) {
				images[i].setVisibility(View.INVISIBLE);
			}
		}

		nameText.setText(author.getName());
		// getLatestDiary() must return non-null here and in the two lines below, or bind throws.
		titleText.setText(author.getLatestDiary().getTitle());
		descText.setText("发表于: " + author.getPublishTime());

		Resources res = adapter.context.getResources();

		String love = res.getString(R.string.btn_love);
		// Builds the localized love label followed by the diary's love text; String.valueOf turns
		// a null label into "null" rather than throwing.
		String loveText = new StringBuilder(String.valueOf(love)).append(
				author.getLatestDiary().getLoveText()).toString();
		this.loveText.setText(loveText);

		String view = res.getString(R.string.btn_viewed);
		String vieviewedTextwText = new StringBuilder(String.valueOf(view))
				.append(author.getLatestDiary().getViewText()).toString();
		viewedText.setText(vieviewedTextwText);
	}
}
