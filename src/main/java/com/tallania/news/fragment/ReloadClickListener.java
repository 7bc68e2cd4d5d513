/*
 * Retries loading the first page of the post list from the reload area, but only when a network is
 * available.
 */
package com.tallania.news.fragment;

import android.view.View;

import com.tallania.news.util.AppUtils;
import org.fenvedor.library.http.NetworkUtils;

class ReloadClickListener implements View.OnClickListener {
	final NewsListFragment fragment;

	ReloadClickListener(NewsListFragment f){
		this.fragment = f;
	}
	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
			fragment.setReloadVisible(false);
			// Setting loading first makes pulls during the reload close their indicator instead of
			// starting a second request.
			fragment.setLoading(true);
			fragment.loadNews(1, 20);
		} else {
			// Without a network no request starts, and the reload area stays visible.
			AppUtils.showNoNetworkToast(fragment.getActivity());
		}
	}
}
