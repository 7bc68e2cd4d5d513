package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An author or reporter from "getauthorlist" / "getreporterlist", with the latest diary.
 */
public class Author implements Parcelable {
    private String id = "";
    private String name;
    private String title;
    private String avatar;
    private String backgroundImage;
    private String message;
    private Diary latestDiary = new Diary();

    public Author() {
    }

    /**
     * Read order must match writeToParcel.
     */
    public Author(Parcel source) {
        id = source.readString();
        name = source.readString();
        title = source.readString();
        avatar = source.readString();
        backgroundImage = source.readString();
        message = source.readString();
        latestDiary = new Diary(source);
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDiary(Diary diary) {
        this.latestDiary = diary;
    }

    public Diary getLatestDiary() {
        return latestDiary;
    }

    public String getRecentImage(int index) {
        return latestDiary.getImage(index);
    }

    public String getPublishTime() {
        return latestDiary.formatDate();
    }

    /**
     * Missing keys give "", and a missing "diary" leaves an empty one.
     */
    public void fromJson(JSONObject jo) {
        id = jo.optString("id");
        name = jo.optString("name");
        title = jo.optString("title");
        avatar = jo.optString("img");
        backgroundImage = jo.optString("bg");
        JSONObject diary = jo.optJSONObject("diary");
        if (diary != null) {
            latestDiary.fromJson(diary);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(avatar);
        dest.writeString(backgroundImage);
        dest.writeString(message);
        latestDiary.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator CREATOR = new AuthorCreator();
}
