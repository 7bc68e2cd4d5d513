/*
 * Stand-in for the analytics SDK's event tracker (not served by any registry): it logs the event
 * and sends nothing anywhere.
 */
package com.analytics;

import android.util.Log;

public class EventTracker {

    public static void trackEvent(int appId, String event) {
        Log.d("EventTracker", appId + " " + event);
    }
}
