/*
 * Runs on the UI thread with the loaded list: it fills the adapter, which redraws the grid, then
 * hides the loading view.
 */
package com.tallania.news.image;

import java.util.ArrayList;

class UpdateAdapterRunnable implements Runnable {

    private final ArrayList images;

    final LoadImagesThread thread;

    UpdateAdapterRunnable(LoadImagesThread loadImagesThread, ArrayList ais) {
        this.thread = loadImagesThread;
        this.images = ais;
    }

    @Override
    public void run() {
        thread.activity.adapter.setItems(images);
        thread.activity.hideLoading();
    }
}
