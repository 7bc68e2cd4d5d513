/*
 * Handles taps on AuthorListFragment's reload panel. With a network, it hides the panel and calls
 * requestData. Without one, it shows the no-network toast and leaves the panel in place.
 */
package com.tallania.news.fragment;

import android.view.View;

import com.tallania.news.util.AppUtils;

import org.fenvedor.library.http.NetworkUtils;

class RetryClickListener implements View.OnClickListener {
    final AuthorListFragment fragment;

    RetryClickListener(AuthorListFragment authorListFragment) {
        fragment = authorListFragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.setReloadVisible(false);
            fragment.requestData();
        } else {
            AppUtils.showNoNetworkToast(fragment.getActivity());
        }
    }
}
