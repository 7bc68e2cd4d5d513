/*
 * Runs the media query off the UI thread, then posts the result back to the UI thread to fill the
 * grid.
 */
package com.tallania.news.image;

import java.util.ArrayList;

class LoadImagesThread extends Thread {
    final CustomGalleryActivity activity;

    LoadImagesThread(CustomGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final ArrayList ais = activity.loadImages();
        activity.runOnUiThread(new UpdateAdapterRunnable(this, ais));
    }
}
