/*
 * Stand-in for the analytics SDK's account tracker (not served by any registry): it logs the
 * registration and sends nothing anywhere.
 */
package com.analytics;

import android.util.Log;

public class AccountTracker {

    public static void trackRegister(String account, String result) {
        Log.d("AccountTracker", account + " " + result);
    }
}
