/*
 * Stand-in for the statistics SDK's event counter (not served by any registry): it logs the event
 * and sends nothing anywhere.
 */
package com.stats;

import android.util.Log;

public class EventStats {

    public static void record(String user, String event) {
        Log.d("EventStats", user + " " + event);
    }
}
