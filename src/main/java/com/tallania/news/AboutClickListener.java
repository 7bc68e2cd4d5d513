package com.tallania.news;

import android.view.View;

/**
 * The About screen's check-update button.
 */
class AboutClickListener implements View.OnClickListener {
    private final AboutActivity activity;

    AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkUpgrade();
    }
}
