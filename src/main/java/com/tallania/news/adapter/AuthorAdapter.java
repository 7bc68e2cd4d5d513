/*
 * Supplies one list row per Author, each built from the list_item_author layout. getView reuses a
 * recycled row by reading the AuthorViewHolder stored in its tag, or inflates a fresh row and
 * attaches a new holder; either way the holder then fills the row from the author at that
 * position. The image loader and both option sets are package-visible so the holder can load
 * images through them. Avatars show the user icon when the URL is empty, and recent images show
 * the loading drawable.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tallania.news.luan.R;
import com.tallania.news.model.Author;

import java.util.ArrayList;

public class AuthorAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements getView casts to Author, so any other element type fails with a
	 * ClassCastException when its row is shown.
	 */
	private ArrayList authors;
	private LayoutInflater inflater;
	public Context context;

	private AdapterCallback callback;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions userImageOptions;
	DisplayImageOptions defaultImageOptions;

	public AuthorAdapter(Context context, ArrayList authors,
			AdapterCallback callback) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.authors = authors;
		this.callback = callback;

		userImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.icon_user)
				.build();

		defaultImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.default_loading).build();
	}

	public int getCount() {
		return authors.size();
	}

	public Object getItem(int position) {
		return authors.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AuthorViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_author, null);
			holder = new AuthorViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			// Every row inflated here gets an AuthorViewHolder tag, so a recycled row from this
			// adapter always carries one.
			holder = (AuthorViewHolder) convertView.getTag();
		}
		holder.bind((Author) authors.get(position));
		return convertView;
	}

}
