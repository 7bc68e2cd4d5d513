/*
 * Tracks, for each content key, the last update time reported by the server against the last time
 * the user has seen, and holds a device id. loadPrefs must run first: it reads the local times and
 * the id through NetworkSettings, creates and stores an id when none exists, and keeps the context
 * that updateLocale writes with. setValue then fills the server times from a JSON object, hasNew
 * compares the two times, and updateLocale records the server time as seen.
 */
package com.tallania.news.model;

import android.content.Context;
import android.text.TextUtils;

import com.tallania.news.helper.NetworkSettings;

import java.util.HashMap;

import org.json.JSONObject;

public class Config {

    /**
     * Only these keys are loaded, parsed and compared, so hasNew returns false for any key not
     * listed here, because neither map holds it.
     */
    private static final String[] KEYS = {
            "date_author","date_reporter",
    };

    public static final String KEY_MAIN = "date_main";
    public static final String KEY_NEWS = "date_news";
    public static final String KEY_AUTHOR = "date_author";
    public static final String KEY_REPORTER = "date_reporter";

    private HashMap<String, Long> mDateServer = new HashMap<String, Long>();
    private HashMap<String, Long> mDateLocal = new HashMap<String, Long>();

    private String mDID;

    private Context mContext;

    private long getDateServer(String key) {
        final Long date = mDateServer.get(key);

        return date == null ? 0 : date.longValue();
    }

    /**
     * The argument is a date string; an empty or unparseable one gives 0.
     */
    private Long optDate(String key) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return NetworkSettings.DATE_FORMAT.parse(key).getTime();
                //转化为时间戳;
            } catch (Exception e) {

            }
        }

        return 0L;
    }

    public String getDID() {
        return mDID;
    }

    public boolean hasNew(String key) {
        final Long dateLocal = mDateLocal.get(key);
        final Long dateServer = mDateServer.get(key);

        // True only when both times exist, the local one is positive and the server one is later:
        // local 1000 with server 2000 gives true, and local 0 gives false.
        return (dateLocal != null && dateServer != null && dateLocal.longValue() > 0)
                ? dateServer.longValue() > dateLocal.longValue() : false;
    }

    public void loadPrefs(Context context) {
        mContext = context;
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            final long date = NetworkSettings.getLong(context, key);
            mDateLocal.put(key, date);
        }

        mDID = NetworkSettings.getString(context, "key_did");
        if (TextUtils.isEmpty(mDID)) {
            mDID = NetworkSettings.generateDid(context);
            NetworkSettings.putString(context, "key_did", mDID);
        }
    }

    public void setValue(JSONObject json) {
        for (int i = 0; i < KEYS.length; i++) {
            final String key = KEYS[i];
            mDateServer.put(key, optDate(json.optString(key)));
        }
    }

    public void updateLocale(String key) {
        if (hasNew(key)) {
            long value = getDateServer(key);
            // After this copy both maps hold the same time, so hasNew returns false until setValue
            // brings in a later one.
            mDateLocal.put(key, value);
            NetworkSettings.putLong(mContext, key, value);
        }
    }

}
