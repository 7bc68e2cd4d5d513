package com.tallania.news;

import android.app.Activity;
import android.content.Intent;

/**
 * Posted by the splash screen: after its delay it opens the main screen and closes the splash.
 */
class FlashLaunchRunnable implements Runnable {
    private final Activity activity;

    FlashLaunchRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
