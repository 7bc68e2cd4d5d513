/*
 * Feeds a grid of News items, each cell showing an image and a title. getView reuses a recycled
 * cell only when its tag is a NewsGridViewHolder. Otherwise it inflates list_item_news_grid and
 * attaches a new holder, then binds the News at that position. The loader and options are
 * package-visible for the holder; images are cached on disk but not in memory.
 */
package com.tallania.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;

import java.util.ArrayList;

public class NewsGridAdapter extends BaseAdapter {

	/**
	 * Raw list whose elements getView casts to News.
	 */
	private ArrayList newsList;
	private LayoutInflater inflater;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public NewsGridAdapter(LayoutInflater inflater, ArrayList newsList) {
		this.inflater = inflater;
		this.newsList = newsList;

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_loading).build();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News news = (News) newsList.get(position);
		NewsGridViewHolder holder = null;
		Object thisObj = null;

		// The tag is checked for null and type before casting, so a recycled view carrying any
		// other tag is replaced by a fresh cell instead of throwing.
		if (convertView != null && (thisObj = convertView.getTag()) != null
				&& (thisObj instanceof NewsGridViewHolder)) {
			holder = (NewsGridViewHolder) thisObj;
		}

		if (holder == null) {
			convertView = inflater.inflate(R.layout.list_item_news_grid, null);
			holder = new NewsGridViewHolder(this, convertView);
			convertView.setTag(holder);
		}

		holder.bind(news);

		return convertView;
	}

}
