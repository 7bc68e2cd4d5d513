/*
 * In multi mode, a tap on a cell body hands the whole shared item list, the tapped position and
 * the current selected count to PhotoSelectActivity.start.
 */
package com.tallania.news.image;

import android.view.View;
import android.widget.AdapterView;

import com.tallania.news.PhotoSelectActivity;

import java.util.ArrayList;

class MultiSelectItemClickListener implements AdapterView.OnItemClickListener {
    final CustomGalleryActivity activity;

    MultiSelectItemClickListener(CustomGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<ImageItem> imageItems = activity.adapter.getItems();
        PhotoSelectActivity.start(activity, imageItems, position, activity.selectedCount);
    }
}
