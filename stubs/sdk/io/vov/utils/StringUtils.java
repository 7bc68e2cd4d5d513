/*
 * Stand-in for Vitamio's string helpers (Vitamio is not served by any registry).
 */
package io.vov.utils;

import java.util.Locale;

public class StringUtils {

    /**
     * A position in milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    public static String generateTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
