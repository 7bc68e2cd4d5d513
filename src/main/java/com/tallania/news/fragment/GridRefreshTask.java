/*
 * Closes the grid fragment's pull-to-refresh indicator when run; the fragment posts it to the grid
 * view.
 */
package com.tallania.news.fragment;

class GridRefreshTask implements Runnable {
    final NewsGridFragment fragment;

    GridRefreshTask(NewsGridFragment f) {
        fragment = f;
    }

    @Override
    public void run() {
        fragment.refreshGrid.onRefreshComplete();
    }
}
