/*
 * For two fixed keys, compares a time stored locally in preferences with one sent by the server,
 * to tell whether newer content exists. init must run first: it loads the local times, keeps the
 * context for later writes, and makes sure a device id is stored under "key_did". loadRemote then
 * fills the server times, after which hasNewer and markRead work.
 */
package com.tallania.news.model;

import android.content.Context;
import android.text.TextUtils;

import com.tallania.news.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReadTracker {

    private static final String[] TRACKED_KEYS = {"date_author", "date_reporter"};

    private HashMap remoteTimes = new HashMap();
    private HashMap localTimes = new HashMap();

    private String deviceId;
    private Context context;

    private long getRemoteTime(String key) {
        Long t = (Long) remoteTimes.get(key);
        return t == null ? 0 : t.longValue();
    }

    /**
     * Empty or unparseable text gives 0.
     */
    private Long parseTime(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return AppUtils.fullDateTimeFormat.parse(s).getTime();
            } catch (Exception e) {
            }
        }

        return 0L;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void init(Context context) {
        this.context = context;
        for (int i = 0; i < TRACKED_KEYS.length; i++) {
            String key = TRACKED_KEYS[i];
            long t = AppUtils.getLongPref(context, key);
            localTimes.put(key, t);
        }

        deviceId = AppUtils.getStringPref(context, "key_did");
        // A missing id is generated once and saved, so later calls to init reuse it.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppUtils.getDeviceId(context);
            AppUtils.putStringPref(context, "key_did", deviceId);
        }
    }

    public void loadRemote(JSONObject jo) {
        for (int i = 0; i < TRACKED_KEYS.length; i++) {
            String key = TRACKED_KEYS[i];
            remoteTimes.put(key, parseTime(jo.optString(key)));
        }
    }

    public boolean hasNewer(String key) {
        Long local = (Long) localTimes.get(key);
        Long remote = (Long) remoteTimes.get(key);
        // A key with no local time never reports newer: local 1000 and remote 2000 give true,
        // while local 0 and remote 2000 give false. Before loadRemote, remote is null and the
        // answer is false.
        return local != null && remote != null && local > 0 && remote > local;
    }

    public void markRead(String key) {
        // Copies the remote time into memory and preferences, so hasNewer stays false until the
        // server sends a later time.
        if (hasNewer(key)) {
            long remote = getRemoteTime(key);
            localTimes.put(key, remote);
            AppUtils.putLongPref(context, key, remote);
        }
    }

}
