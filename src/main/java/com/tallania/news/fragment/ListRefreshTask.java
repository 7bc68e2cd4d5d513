/*
 * Closes the list fragment's pull-to-refresh indicator when run; the fragment posts it to the list
 * view.
 */
package com.tallania.news.fragment;

class ListRefreshTask implements Runnable {
    final NewsListFragment2 fragment;

    ListRefreshTask(NewsListFragment2 f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.refreshList.onRefreshComplete();
    }
}
