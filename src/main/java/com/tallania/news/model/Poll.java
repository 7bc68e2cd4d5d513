/*
 * Holds one poll with a title, an answer, start and end times, and parallel option text and id
 * arrays, all filled from JSON by fromJson. Start and end arrive as text in fullDateTimeFormat and
 * are parsed into milliseconds.
 */
package com.tallania.news.model;

import android.text.TextUtils;

import com.tallania.news.util.AppUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Poll {
    private String id = "";
    private String title;
    private String answer;
    private long startTime;
    private long endTime;
    private String[] optionIds;
    private String[] optionTexts;

    /**
     * An empty or unparseable value leaves endTime unchanged, which is 0 on a fresh Poll;
     * parseStart behaves the same way for startTime.
     */
    private void parseEnd(String end) {
        try {
            Date date = AppUtils.fullDateTimeFormat.parse(end);
            this.setEndTime(date.getTime());
        } catch (Exception e) {
        }
    }

    private void parseStart(String start) {
        try {
            Date date = AppUtils.fullDateTimeFormat.parse(start);
            this.startTime = date.getTime();
        } catch (Exception e) {
        }
    }

    public void setEndTime(long time) {
        this.endTime = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void fromJson(JSONObject jo) {
        this.setTitle(jo.optString("title"));
        this.id = jo.optString("id");
        this.setAnswer(jo.optString("answer"));
        this.parseStart(jo.optString("start"));
        this.parseEnd(jo.optString("end"));
        JSONArray array = jo.optJSONArray("options");
        // Options are read only when there are at least two; with zero or one, the option arrays
        // keep their previous values.
        if (array != null && array.length() > 1) {
            int len = array.length();
            this.optionTexts = new String[len];
            this.optionIds = new String[len];
            // optionTexts[i] and optionIds[i] describe the same option, and an entry that is not
            // an object leaves both slots null.
            for (int i = 0; i < len; i++) {
                JSONObject j = array.optJSONObject(i);
                if (j != null) {
                    this.optionTexts[i] = j.optString("opt");
                    this.optionIds[i] = j.optString("id");
                }
            }
        }
    }

    public void setOptions(String[] texts, String[] ids) {
        this.optionTexts = texts;
        this.optionIds = ids;
    }

    /**
     * optString gives "" for a missing "id", so hasId stays false until a poll with an id is
     * parsed.
     */
    public boolean hasId() {
        return !TextUtils.isEmpty(id);
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
