package com.tallania.news;

import android.widget.ImageView;

import com.tallania.news.adapter.ImagePagerAdapter;
import com.tallania.news.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per image of the album, loaded with the album's display options.
 */
class AlbumPagerAdapter extends ImagePagerAdapter {
    private final AlbumActivity activity;

    AlbumPagerAdapter(AlbumActivity activity) {
        super(activity, imagesOf(activity.newsList));
        this.activity = activity;
    }

    /** The image addresses of the items. */
    static List<String> imagesOf(List items) {
        List<String> images = new ArrayList<String>();
        for (Object item : items) {
            images.add(((News) item).getImage());
        }
        return images;
    }

    @Override
    protected void display(ImageView image, int position) {
        activity.imageLoader.displayImage(urls.get(position), image, activity.displayOptions);
    }
}
