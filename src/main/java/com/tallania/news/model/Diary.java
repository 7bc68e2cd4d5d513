/*
 * Holds one dated entry with images, counts and a location, filled from a JSON object and shown
 * through formatted date and count strings. fromJson drives the setters, so a date string becomes
 * the timestamp and the images array is kept only when its first URL is non-empty. toNews copies
 * id, title, description, first image, time and a mapped type into a new News. Only id, title,
 * description, images and type survive parceling.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tallania.news.util.AppUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Diary implements Parcelable {
    /**
     * id starts as "" and setId turns null into "", so getId can give null only after a parcel
     * carried a null id.
     */
    private String id = "";
    private String title;
    private String description;
    private String dateText = "";
    private String monthDay = "";
    private String year = "";
    private String[] images;
    private String location;
    private int loveCount;
    private int viewCount;
    private long timestamp;
    private String sourceId;
    private int type;

    /**
     * A timestamp of zero or below gives "", so an entry whose date never parsed shows no date.
     */
    public String formatDate() {
        if (this.timestamp > 0) {
            return AppUtils.formatTime(timestamp);
        } else {
            return "";
        }
    }

    public void setId(String id) {
        if (id != null) {
            this.id = id;
        } else {
            this.id = "";
        }
    }

    public String getId() {
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTimestamp(long timestamp) {
        // If formatTime throws, timestamp is already stored but dateText keeps its old value.
        try {
            this.timestamp = timestamp;
            this.dateText = AppUtils.formatTime(timestamp);
        } catch (Exception e) {
        }
    }

    public void setDateString(String dateString) {
        try {
            // Parses with dateTimeFormat; a missing or unparseable date leaves timestamp
            // unchanged, which stays 0 on a fresh Diary.
            Date date = AppUtils.dateTimeFormat.parse(dateString);
            this.timestamp = date.getTime();
            AppUtils.formatTime(timestamp);
        } catch (Exception e) {

        }
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setDateParts(int year, int month, int day) {
        // Numbers are not zero-padded: setDateParts(2018, 6, 4) gives "6月4日" and "2018年".
        this.monthDay = month + "月" + day + "日";
        this.year = year + "年";
    }

    public void clearDateParts() {
        this.monthDay = "";
        this.year = "";
    }

    public String getMonthDay() {
        return monthDay;
    }

    public String getYear() {
        return year;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public String getImage(int index) {
        // Returns null when no images were kept or the index is at or past the end.
        if (images != null && index < images.length) {
            return images[index];
        }

        return null;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLoveText() {
        return AppUtils.formatCount(loveCount);
    }

    public void setLoveCount(int count) {
        this.loveCount = count;
    }

    public String getViewText() {
        return AppUtils.formatCount(this.viewCount);
    }

    public void setViewCount(int count) {
        this.viewCount = count;
    }

    public int getType() {
        return this.type;
    }

    public void fromJson(JSONObject jo) {
        setId(jo.optString("id"));
        setDateString(jo.optString("date"));
        setTitle(jo.optString("title"));
        JSONArray array = jo.optJSONArray("imgs");
        // An empty or missing "imgs" array leaves images as it was.
        if (array != null && array.length() > 0) {
            int len = array.length();
            String[] temp = new String[len];
            for (int i = 0; i < len; i++) {
                JSONObject j = array.optJSONObject(i);
                // A missing "img" key becomes "" through optString.
                temp[i] = j.optString("img");
            }

            // Only the first URL decides: if it is empty the whole array is dropped, even when
            // later entries have URLs.
            if (!temp[0].equals("")) {
                this.setImages(temp);
            }
        }

        this.setLoveCount(jo.optInt("love"));
        this.setViewCount(jo.optInt("view"));
        this.setLocation(jo.optString("location"));
        this.description = jo.optString("desc");
        // A missing "type" becomes 1111111, the same code toNews uses for type 1.
        this.type = jo.optInt("type", 1111111);
    }

    public News toNews() {
        News news = new News();
        news.setId(getId());
        news.setTitle(getTitle());
        news.setDescription(getDescription());
        news.setImage(getImage(0));
        // Formats with fullDateTimeFormat, and setTimeText parses the text back with the same
        // format, which gives the News its timestamp.
        news.setTimeText(AppUtils.fullDateTimeFormat.format(new Date(getTimestamp())));
        // Type 1 becomes 1111111 and every other value passes through, so a Diary with type 1 or
        // without a type yields a News of type 1111111.
        switch (getType()) {
            case 1:
                news.setType(1111111);
                break;
            default:
                news.setType(type);
        }
        return news;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Diary() {
    }

    /**
     * Reads in the order writeToParcel writes: id, title, description, images, type. Timestamp,
     * date texts, counts, location and sourceId come back at their defaults, and both methods must
     * change together.
     */
    public Diary(Parcel source) {
        this.id = source.readString();
        this.title = source.readString();
        this.description = source.readString();
        this.images = source.createStringArray();
        this.type = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(this.title);
        dest.writeString(description);
        dest.writeStringArray(this.images);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator CREATOR = new DiaryCreator();
}
