/*
 * Finishes the picker with the checked items. Their paths go under key_path and their orientations
 * under key_orien as parallel arrays, so index i of both describes the same image. With nothing
 * checked, both arrays are empty and the result is still RESULT_OK.
 */
package com.tallania.news.image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class OkClickListener implements View.OnClickListener {
    final CustomGalleryActivity activity;

    OkClickListener(CustomGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArrayList<ImageItem> items = activity.adapter.getCheckedItems();
        String[] paths = new String[items.size()];
        int[] orientations = new int[items.size()];
        for (int i = 0; i < paths.length; i++) {
            ImageItem item = items.get(i);
            paths[i] = item.path;
            orientations[i] = item.orientation;
        }

        Intent retData = new Intent();
        retData.putExtra("key_path", paths);
        retData.putExtra("key_orien", orientations);

        activity.setResult(Activity.RESULT_OK, retData);
        activity.finish();
    }
}
