/*
 * Posted to the list view so onRefreshComplete runs after the pull callback returns, ending the
 * indicator when no page is fetched.
 */
package com.tallania.news.fragment;

class StopRefreshRunnable implements Runnable {
    final DiaryListFragment fragment;

    StopRefreshRunnable(DiaryListFragment diaryListFragment) {
        fragment = diaryListFragment;
    }

    @Override
    public void run() {
        fragment.pullListView.onRefreshComplete();
    }
}
