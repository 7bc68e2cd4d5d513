/*
 * Builds a list for one author: the first row is a header with the author's name, avatar and
 * background image, and the remaining rows are that author's diaries. All positions are shifted by
 * one, so getCount adds one and getItem subtracts one, returning null for the header. The header
 * view is inflated once and kept in headerView. Diary rows are recycled through DiaryViewHolder
 * tags, and each holder reads this adapter's shared loader, options and context.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.luan.R;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;

import java.util.ArrayList;

public class DiaryAdapter extends BaseAdapter {

	private Author author;
	private ArrayList diaries;
	private LayoutInflater inflater;
	public Context context;

	private AdapterCallback callback;
	private View headerView;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions diaryOptions;

	public DiaryAdapter(Context context, Author author, ArrayList diaries,
			AdapterCallback callback) {
		this.context = context;
		this.author = author;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.diaries = diaries;
		this.callback = callback;

		// Diary images are cached on disk only; an empty URL shows the loading drawable.
		diaryOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_loading)
				.build();

	}

	/**
	 * Runs only when the header is first inflated, so the name and avatar are set once and are not
	 * refreshed on later header requests.
	 */
	private void bindHeader() {
		ImageView avatar = (ImageView) headerView.findViewById(R.id.image_user);
		TextView nameView = (TextView) headerView.findViewById(R.id.name);

		nameView.setText(author.getName());
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.icon_user).build();
		ImageLoader.getInstance().displayImage(author.getAvatar(), avatar, options);
	}

	public int getCount() {
		// One extra row for the header; for example, 4 diaries give 5 rows.
		return diaries.size() + 1;
	}

	public Object getItem(int position) {
		// Position 0 is the header and has no item; diary n sits at position n + 1.
		return position == 0 ? null : diaries.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// position 0 is the author header, the rest are diaries
		if (position == 0) {
			if (headerView == null) {
				headerView = inflater.inflate(R.layout.list_item_diary_header,
						null);
				bindHeader();
			}
			// Unlike the name and avatar, the background image is reloaded each time position 0 is
			// shown; resetViewBeforeLoading clears the old image first.
			ImageView image = (ImageView) headerView
					.findViewById(R.id.image_author_bg);
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisk(true)
					.resetViewBeforeLoading(true).build();
			ImageLoader.getInstance().displayImage(author.getBackgroundImage(), image, options);
			itemView = headerView;
		} else {
			DiaryViewHolder holder = null;
			// The list may hand back the header as convertView for a diary position. The header
			// has no tag, so holder stays null and a new diary row is inflated instead of
			// overwriting the header.
			if (convertView != null) {
				holder = (DiaryViewHolder) convertView.getTag();
			}

			if (holder == null) {
				convertView = inflater.inflate(R.layout.list_item_diary, null);
				holder = new DiaryViewHolder(this, convertView);
				convertView.setTag(holder);
			}
			holder.bind((Diary) getItem(position));
			itemView = convertView;
		}

		return itemView;
	}

}
