package com.tallania.news;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallania.news.adapter.ImagePagerAdapter;
import com.tallania.news.luan.R;

/**
 * One page per animated image of a GIF item; Glide plays the GIFs.
 */
class verticalImageAdapter extends ImagePagerAdapter {
    private final GIFActivity activity;

    verticalImageAdapter(GIFActivity activity) {
        super(activity, AlbumPagerAdapter.imagesOf(activity.newsList));
        this.activity = activity;
    }

    @Override
    protected void display(ImageView image, int position) {
        Glide.with(activity).load(urls.get(position)).placeholder(R.drawable.default_album).into(image);
    }
}
