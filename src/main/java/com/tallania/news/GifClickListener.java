package com.tallania.news;

import android.view.View;

import com.tallania.news.util.AppUtils;

import org.fenvedor.library.http.NetworkUtils;

/**
 * The GIF screen's reload panel: it asks for the pages again, or says there is no network.
 */
class GifClickListener implements View.OnClickListener {
    private final GIFActivity activity;

    GifClickListener(GIFActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            v.setVisibility(View.INVISIBLE);
            activity.loadData();
        } else {
            AppUtils.showNoNetworkToast(activity);
        }
    }
}
