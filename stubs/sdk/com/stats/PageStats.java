/*
 * Stand-in for the statistics SDK's page counter (not served by any registry): it logs the page
 * and sends nothing anywhere.
 */
package com.stats;

import android.util.Log;

public class PageStats {

    public static void record(int appId, String page) {
        Log.d("PageStats", appId + " " + page);
    }
}
