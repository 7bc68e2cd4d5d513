package com.tallania.news;

import android.view.View;

import com.tallania.news.util.AppUtils;

import org.fenvedor.library.http.NetworkUtils;

/**
 * The album's reload panel: it asks for the album again, or says there is no network.
 */
class AlbumClickListener implements View.OnClickListener {
    private final AlbumActivity activity;

    AlbumClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            v.setVisibility(View.INVISIBLE);
            activity.loadAlbum();
        } else {
            AppUtils.showNoNetworkToast(activity);
        }
    }
}
