/*
 * In single mode, a tap on a cell finishes the picker at once with RESULT_OK and that image's path
 * under single_path; no selection flag is read or set.
 */
package com.tallania.news.image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SingleSelectItemClickListener implements AdapterView.OnItemClickListener {
    final CustomGalleryActivity activity;

    SingleSelectItemClickListener(CustomGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageItem item = activity.adapter.getItemAt(position);
        Intent data = new Intent().putExtra("single_path", item.path);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
