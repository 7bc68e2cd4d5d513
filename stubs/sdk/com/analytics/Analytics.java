/*
 * Stand-in for the analytics SDK (not served by any registry): it logs what the app sets up and
 * sends nothing anywhere.
 */
package com.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {

    public static void init(Context context) {
        Log.i("Analytics", "init " + context.getPackageName());
    }

    public static void setAppKey(String key, String secret) {
        Log.i("Analytics", "app key " + key);
    }

    public static void setChannel(String channel) {
        Log.i("Analytics", "channel " + channel);
    }

    public static void start() {
        Log.i("Analytics", "start");
    }

    public static void shutdown() {
        Log.i("Analytics", "shutdown");
    }
}
