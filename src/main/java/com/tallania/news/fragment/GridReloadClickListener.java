/*
 * Handles taps on the grid's reload layout. With a network, it hides the layout, shows loading and
 * requests page 1 of 20 items; without one, it only shows a toast.
 */
package com.tallania.news.fragment;

import android.view.View;

import com.tallania.news.util.AppUtils;
import org.fenvedor.library.http.NetworkUtils;

class GridReloadClickListener implements View.OnClickListener {
    final NewsGridFragment fragment;

    GridReloadClickListener(NewsGridFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.setReloadVisible(false);
            fragment.setLoadingState(true);
            fragment.requestPage(1, 20);
        } else {
            AppUtils.showNoNetworkToast(fragment.getActivity());
        }
    }
}
