/*
 * Feeds the list of the user's own posts to a ListView, with one row per News item. getView reuses
 * rows through a ViewHolder kept in the view tag, binds the item's thumbnail, title and time, and
 * wires the row's delete button to that item. The list passed in is held by reference, so changes
 * the fragment makes to it show up after notifyDataSetChanged.
 */
package com.tallania.news.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;

import java.util.ArrayList;

class NewsAdapter extends BaseAdapter {
	final NewsListFragment fragment;
	private LayoutInflater inflater;
	private ArrayList newsList;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;

	public NewsAdapter(NewsListFragment fragment, LayoutInflater inflater,
			ArrayList list) {
		this.fragment = fragment;
		this.inflater = inflater;

		this.newsList = list;
		// Thumbnails are cached on disk but not in memory, and an item with an empty image URI
		// shows the default_loading drawable.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_loading).build();

	}

	@Override
	public int getCount() {
		return this.newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		News ni = (News) this.newsList.get(position);
		if (convertView != null) {
			Object o = convertView.getTag();
			// A recycled view is reused only if its tag is a ViewHolder; otherwise a new row is
			// inflated.
			if (o instanceof ViewHolder)
				holder = (ViewHolder) o;
		}
		if (holder == null) {
			convertView = inflater.inflate(R.layout.list_item_my_post, null);
			holder = new ViewHolder(this, convertView);

			convertView.setTag(holder);
		}
		// The listener is set on every bind because a recycled row may now show a different item;
		// keeping the old one would delete the wrong post.
		holder.deleteButton.setOnClickListener(new ItemDeleteClickListener(this, ni));
		holder.bind(ni);

		return convertView;
	}

}
