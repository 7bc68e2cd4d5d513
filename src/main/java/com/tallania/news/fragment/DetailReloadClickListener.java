/*
 * Retries the detail download when the detail page's reload area is tapped, but only if a network
 * is available.
 */
package com.tallania.news.fragment;

import android.view.View;

import com.tallania.news.util.AppUtils;
import org.fenvedor.library.http.NetworkUtils;

class DetailReloadClickListener implements View.OnClickListener {
	final NewsDetailFragment fragment;

	DetailReloadClickListener(NewsDetailFragment f){
		this.fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
			// The reload area is hidden before fetching; a failed getdetail reply in onResult
			// shows it again.
			fragment.setReloadVisible(false);
			fragment.fetchDetail();
		} else {
			// Without a network, nothing is requested and the reload area stays visible.
			AppUtils.showNoNetworkToast(fragment.getActivity());
		}
	}
}
