package com.tallania.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Keeps a notification interval in a static field, backed by the default shared preferences under
 * s_arranged_noti. It reads 0 until loadNotiInterval runs, and loading falls back to 600000 when
 * the key is missing or unreadable.
 */
public class NotiSettings {

    private static long notiInterval;

    public static long getNotiInterval() {
        return notiInterval;
    }

    public static void loadNotiInterval(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            notiInterval = sp.getLong("s_arranged_noti", 600000);
        } catch (Exception e) {
            resetNotiInterval();
        }
    }

    /**
     * Updates the cached value and writes it with commit, which is synchronous, so the next load
     * sees it.
     */
    public static void saveNotiInterval(Context context, long interval) {
        notiInterval = interval;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("s_arranged_noti", interval)
                .commit();
    }

    public static void resetNotiInterval() {
        // Resets only the cached value; the stored preference is left unchanged.
        notiInterval = 600000;
    }
}
