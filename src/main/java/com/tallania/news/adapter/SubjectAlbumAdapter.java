/*
 * Lists News items in two styles chosen per item by getType(). Type 2 gets an album row with up to
 * three images and a title, and every other type gets a standard row bound through
 * SubjectAlbumViewHolder. Album rows are always inflated fresh and carry no tag. Standard rows are
 * recycled only when their tag is a SubjectAlbumViewHolder, so an album view handed back for a
 * standard position is replaced. The constructor's type argument is not stored.
 */
package com.tallania.news.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;

import java.util.ArrayList;

public class SubjectAlbumAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public SubjectAlbumAdapter(LayoutInflater inflater, ArrayList items,String type) {
		super();
		this.inflater = inflater;
		this.items = items;

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_loading)
				.build();
	}

	/**
	 * The incoming convertView is discarded and a new album view is inflated on every call, so
	 * album rows are never reused.
	 */
	private View buildAlbumView(News news, View convertView) {
		convertView = inflater.inflate(R.layout.list_item_subject_album, null);

		for (int i = 0; i < 3; i++) {
			// Slots are found by adding 0, 1 and 2 to R.id.recent_image_1, which relies on the
			// next two ids following it in numeric order.
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.recent_image_1 + i);
			imageView.setVisibility(View.VISIBLE);

			String imageUrl = news.getImageAt(i);
			// A null or empty URL hides the slot with INVISIBLE, so it keeps its space; for
			// example, two images leave the third slot blank but in place.
			if (!TextUtils.isEmpty(imageUrl)) {
				// No options are passed, so the loader's defaults apply here rather than this
				// adapter's options.
				imageLoader.displayImage(imageUrl, imageView);
				imageView.setVisibility(View.VISIBLE);
			} else {
				imageView.setVisibility(View.INVISIBLE);
			}
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(news.getTitle());
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News news = (News) items.get(position);

		// type 2 items use the album layout
		if (news.getType() == 2) {
			convertView = buildAlbumView(news, convertView);
		} else {
			SubjectAlbumViewHolder holder = null;
			Object holderObject = null;
			if (convertView != null
					&& (holderObject = convertView.getTag()) != null
					&& (holderObject instanceof SubjectAlbumViewHolder)) {
				holder = (SubjectAlbumViewHolder) holderObject;
			}

			if (holder == null) {
				convertView = inflater.inflate(R.layout.list_item_news_by_day2,
						null);
				// The holder's constructor looks up no views, so every field bind uses is filled
				// in here before the holder is stored in the tag.
				holder = new SubjectAlbumViewHolder(this);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.typeIcon = (ImageView) convertView
						.findViewById(R.id.type);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				holder.descText = (TextView) convertView.findViewById(R.id.desc);
				holder.dayText = (TextView) convertView.findViewById(R.id.day);
				holder.monthText = (TextView) convertView.findViewById(R.id.month);
				convertView.setTag(holder);
			}

			// A share count of exactly 1 greys the title, and any other value makes it black. The
			// color is set on every bind because a recycled row keeps the previous item's color.
			if (news.getShareCount() ==1) {
				holder.titleText.setTextColor(Color.parseColor("gray"));
			}else{
				holder.titleText.setTextColor(Color.parseColor("black"));
			}
			holder.bind(news);
		}
		return convertView;
	}

}
