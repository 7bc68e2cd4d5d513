/*
 * Watches image loading for a focus pager page and, once the image has loaded, asks the given
 * parent view group to lay itself out again; start, failure and cancel events do nothing.
 */
package com.tallania.news.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class FocusImageLoadingListener implements ImageLoadingListener {
    final FocusPagerAdapter adapter;
    private final ViewGroup parentGroup;

    FocusImageLoadingListener(FocusPagerAdapter adapter, ViewGroup parentGroup) {
        this.adapter = adapter;
        this.parentGroup = parentGroup;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The loaded bitmap and target view go unused; only the container is re-laid out, so it
        // can size itself around the new image.
        ViewGroup container = parentGroup;
        container.requestLayout();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
