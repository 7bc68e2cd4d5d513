package com.tallania.news;

import android.widget.ImageView;

import com.tallania.news.adapter.ImagePagerAdapter;
import com.tallania.news.image.ImageItem;
import com.tallania.news.luan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per photo handed to PhotoSelectActivity. A page answers a tap as R.id.pager, which
 * shows or hides the bars.
 */
class PhotoPagerAdapter extends ImagePagerAdapter {
    private final PhotoSelectActivity activity;

    PhotoPagerAdapter(PhotoSelectActivity activity) {
        super(activity, pathsOf(PhotoSelectActivity.photos));
        this.activity = activity;
    }

    private static List<String> pathsOf(List photos) {
        List<String> paths = new ArrayList<String>();
        for (Object photo : photos) {
            paths.add("file://" + ((ImageItem) photo).path);
        }
        return paths;
    }

    @Override
    protected void display(ImageView image, int position) {
        image.setId(R.id.pager);
        image.setOnClickListener(activity);
        activity.imageLoader.displayImage(urls.get(position), image, activity.displayOptions);
    }
}
