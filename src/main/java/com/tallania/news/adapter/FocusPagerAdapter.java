/*
 * Pages through a list of News items. For each page it inflates one view showing the item's image,
 * type icon and title, and passes image taps to the click listener given at construction. Images
 * go through the shared image loader and are cached on disk only. Each page view is itself the key
 * object the pager stores, so isViewFromObject compares it directly and destroyItem just removes
 * it from the container.
 */
package com.tallania.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.util.AppUtils;

import java.util.ArrayList;

public class FocusPagerAdapter extends PagerAdapter {
    private ArrayList items;

    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private LayoutInflater inflater;

    /**
     * Package-visible so the page click listeners can reach it.
     */
    OnNewsClickListener clickListener;

    public FocusPagerAdapter(ArrayList items, LayoutInflater inflater, OnNewsClickListener clickListener) {
        this.items = items;
        this.inflater = inflater;
        this.clickListener = clickListener;
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v.equals(obj);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Inflated without a parent; the view is attached to the pager container by addView
        // further down.
        View view = inflater.inflate(R.layout.focus_pager_item, null, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        // The raw list is read with a cast, so every element must be a News.
        News news = (News) items.get(position);

        String url = news.getImage();

        ImageLoadingListener listener = null;

        // 第一页图片加载完成后重新布局容器
        if (position == 0) {
            listener = new FocusImageLoadingListener(this, container);
        }

        imageLoader.displayImage(url, imageView, displayOptions, listener);

        // Inserted at index 0 of the container, ahead of any pages already added.
        container.addView(view, 0);

        ImageView typeView = (ImageView) view.findViewById(R.id.type);
        AppUtils.setNewsTypeIcon(typeView, news);

        TextView textView = (TextView) view.findViewById(R.id.text_title);
        textView.setText(news.getTitle());

        // Only the image is clickable; the title and type icon get no listener.
        imageView.setOnClickListener(new FocusItemClickListener(this, news));

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }
}
