package com.tallania.news;

import android.widget.Toast;

import com.tallania.news.luan.R;

import org.fenvedor.upgrade.StatusCallback;

/**
 * Tells the user how an update check ended when no update dialog is shown: 101 the check failed,
 * 102 this is the newest version, 103 the newer version was ignored.
 */
class AboutUpdateListener implements StatusCallback {
    private final AboutActivity activity;

    AboutUpdateListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatus(int status) {
        int message = status == 102 ? R.string.upgrade_latest
                : status == 103 ? R.string.upgrade_ignored : R.string.upgrade_failed;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
