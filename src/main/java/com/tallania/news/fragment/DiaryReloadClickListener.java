/*
 * Handles taps on the diary list's reload panel. With a network, it hides the panel and requests
 * page 1 with 20 items again. Without one, it shows the no-network toast and leaves the panel
 * visible.
 */
package com.tallania.news.fragment;

import android.view.View;

import com.tallania.news.util.AppUtils;

import org.fenvedor.library.http.NetworkUtils;

class DiaryReloadClickListener implements View.OnClickListener {
    final DiaryListFragment fragment;

    DiaryReloadClickListener(DiaryListFragment diaryListFragment) {
        fragment = diaryListFragment;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.setReloadVisible(false);
            // Uses the same page and count as the first load, so the reply is treated like a fresh
            // list.
            fragment.requestDiaryPage(1,
                    20);
        } else {
            AppUtils.showNoNetworkToast(fragment.getActivity());
        }
    }
}
