/*
 * Forwards a tap on a grid cell's check mark to the adapter, with the cell's position fixed when
 * the listener is made.
 */
package com.tallania.news.image;

import android.view.View;

class CheckboxClickListener implements View.OnClickListener {
    private final int position;

    final GalleryAdapter adapter;

    CheckboxClickListener(GalleryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.handleItemCheck(view, position);
    }
}
