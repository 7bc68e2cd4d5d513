/*
 * Stand-in for the analytics SDK's screen tracker (not served by any registry): it logs which
 * screen is shown and sends nothing anywhere.
 */
package com.analytics;

import android.content.Context;
import android.util.Log;

public class ActivityTracker {

    public static void onResume(Context context, String page) {
        Log.d("ActivityTracker", "resume " + page);
    }

    public static void onPause(Context context, String page) {
        Log.d("ActivityTracker", "pause " + page);
    }
}
