/*
 * Ends the list's pull-to-refresh animation when posted to the list view.
 */
package com.tallania.news.fragment;

class RefreshRunnable implements Runnable {
	final NewsListFragment fragment;

	RefreshRunnable(NewsListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		// The fragment's listView field is read directly, so it must be set by onCreateView before
		// this runs.
		fragment.listView.onRefreshComplete();
	}
}
