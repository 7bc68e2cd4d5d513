/*
 * Keeps a grid cell's thumbnail and check-mark views so that recycled cells skip the view lookups.
 */
package com.tallania.news.image;

import android.widget.ImageView;

public class ViewHolder {
    ImageView thumbnail;
    ImageView checkBox;

    final GalleryAdapter owner;

    public ViewHolder(GalleryAdapter galleryAdapter) {
        this.owner = galleryAdapter;
    }
}
