/*
 * Retry handler for SubjectFragment. With a network, it hides the reload layout and reruns
 * loadData, which requests again when no groups are held; without a network, it only shows a
 * toast.
 */
package com.tallania.news.fragment;

import android.view.View;

import com.tallania.news.util.AppUtils;

import org.fenvedor.library.http.NetworkUtils;

class SubjectReloadListener implements View.OnClickListener {
	final SubjectFragment fragment;
	SubjectReloadListener(SubjectFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
			fragment.setReloadVisible(false);
			fragment.loadData();
		} else {
			AppUtils.showNoNetworkToast(fragment.getActivity());
		}
	}
}
