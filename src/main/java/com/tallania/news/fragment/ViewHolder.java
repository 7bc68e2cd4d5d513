/*
 * Caches the child views of one post row so recycled rows skip repeated view lookups, and fills
 * them from a News item using the adapter's shared image loader and display options.
 */
package com.tallania.news.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.util.AppUtils;

public class ViewHolder{
	final NewsAdapter adapter;

	public ViewHolder(NewsAdapter adapter, View convertView){
		this.adapter = adapter;
		this.thumbView = (ImageView)convertView.findViewById(R.id.image);
		this.typeView = (ImageView)convertView.findViewById(R.id.type);
		this.titleView = (TextView)convertView.findViewById(R.id.title);
		this.descView = (TextView)convertView.findViewById(R.id.desc);
		// The delete button is kept here so NewsAdapter can attach a per-item
		// ItemDeleteClickListener each time the row is bound.
		this.deleteButton = convertView.findViewById(R.id.btn_del);
	}
	ImageView thumbView;
	ImageView typeView;
	TextView titleView;
	TextView descView;
	View deleteButton;

	public void bind(News ni){
		// The thumbnail load uses the adapter's options, so empty image URIs show the default
		// drawable.
		adapter.imageLoader.displayImage(ni.getImage(), thumbView, adapter.displayOptions);
		titleView.setText(ni.getTitle());
		// The description line shows the item's time text, not a summary.
		descView.setText(ni.getTimeText());
		// The type icon is always made visible, then AppUtils picks its image from the item.
		typeView.setVisibility(View.VISIBLE);
		AppUtils.setNewsTypeIcon(typeView, ni);
		
	}

}
