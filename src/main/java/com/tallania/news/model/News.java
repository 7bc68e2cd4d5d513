/*
 * Holds one news item with its text, images, counts, URLs, source and time, filled by fromJson or
 * setters and passed between components as a Parcelable. The time arrives as text, and setTimeText
 * parses it into the timestamp so the two stay in step. Equality and hashing go by id. Fields
 * tagged @Column, with id as @Primary, are the ones the db annotations map to table "news";
 * image2, image3 and the text fields below them are untagged.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tallania.news.util.AppUtils;

import java.text.ParseException;
import java.util.Date;

import org.fenvedor.library.db.Annotation.Column;
import org.fenvedor.library.db.Annotation.Primary;
import org.fenvedor.library.db.Annotation.Table;
import org.json.JSONObject;

@Table(name = "news")
public class News implements Parcelable {

    @Column
    @Primary
    private String id;

    @Column
    private String title;
    @Column
    private String shareUrl;
    @Column
    private String image;

    /**
     * Filled only by fromJson for type 2 items and read through getImageAt.
     */
    private String image2;
    private String image3;
    @Column
    private String description;
    @Column
    private int type;
    @Column
    private String summary;
    @Column
    private String category;
    @Column
    private String keyword;
    @Column
    private int commentCount;
    @Column
    private int viewCount;
    @Column
    private long timestamp;
    @Column
    private int shareCount;
    @Column
    private String url;

    private String source = "";
    private String author = "";

    /**
     * dateText and yearText are set only by setDateParts and cleared by clearDateParts.
     */
    private String dateText = "";
    private String timeText = "";

    private String yearText = "";

    private String videoUrl = "";

    private String content = "";
    private String visit = "";
    private String love = "";

    public News() {

    }

    /**
     * Reads the 18 values in exactly the order writeToParcel writes them, so a change to one must
     * be mirrored in the other. image2, image3, dateText, yearText, content, visit and love are
     * not carried and come back at their defaults.
     */
    public News(Parcel source) {
        id = source.readString();
        title = source.readString();
        shareUrl = source.readString();
        image = source.readString();
        description = source.readString();
        type = source.readInt();
        summary = source.readString();
        category = source.readString();
        keyword = source.readString();
        commentCount = source.readInt();
        viewCount = source.readInt();
        timestamp = source.readLong();
        shareCount = source.readInt();
        url = source.readString();
        this.source = source.readString();
        author = source.readString();
        timeText = source.readString();
        videoUrl = source.readString();
    }

    public String getId() {
        return id;
    }

    /**
     * Indexes 0 to 2 select image, image2 and image3, and any other index returns "". A slot that
     * was never set returns null rather than "".
     */
    public String getImageAt(int index) {
        String img = "";
        switch (index) {
            case 0:
                img = image;
                break;
            case 1:
                img = image2;
                break;
            case 2:
                img = image3;
                break;
        }

        return img;

    }

    public void setDateParts(int year, int month, int day) {
        // Same format as Diary: (2018, 6, 4) gives "6月4日" and "2018年".
        this.dateText = month + "月" + day + "日";
        this.yearText = year + "年";
    }

    public void clearDateParts() {
        this.dateText = "";
        this.yearText = "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public String getDateText() {
        return this.dateText;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getDescription() {
        return this.description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }


    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public void setViewCount(int count) {
        this.viewCount = count;
    }

    public String getTimeText() {
        return timeText;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getShareCount() {
        return this.shareCount;
    }

    public void setShareCount(int count) {
        this.shareCount = count;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return this.category;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so two News with the same id are equal whatever their other fields
        // hold.
        if (o != null && o instanceof News) {
            News another = (News) o;
            return another.getId().equals(this.getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // String.valueOf turns a null id into "null", so hashing never throws and agrees with
        // equals for non-null ids.
        return String.valueOf(getId()).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(shareUrl);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeString(summary);
        dest.writeString(category);
        dest.writeString(keyword);
        dest.writeInt(commentCount);
        dest.writeInt(viewCount);
        dest.writeLong(timestamp);
        dest.writeInt(shareCount);
        dest.writeString(url);
        dest.writeString(source);
        dest.writeString(author);
        dest.writeString(timeText);
        dest.writeString(videoUrl);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTimeText(String time) {
        try {
            // The text is stored first, so it is kept even when parsing fails.
            this.timeText = time;
            // Empty text leaves timestamp as it was. Otherwise the text must match
            // fullDateTimeFormat; a parse failure only prints the stack trace and also keeps the
            // old timestamp.
            if (!TextUtils.isEmpty(time)) {
                Date date = AppUtils.fullDateTimeFormat.parse(timeText);
                this.timestamp = date.getTime();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }

    public void setAuthor(String name) {
        this.author = name;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setVideourl(String url) {
        this.videoUrl = url;
    }

    public String getVideourl() {
        return videoUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getVisit() {
        return visit;
    }

    public String getLove() {
        return love;
    }

    public static final Parcelable.Creator CREATOR = new NewsCreator();

    public void fromJson(JSONObject jo) {
        // Missing string keys become "" and a missing type becomes 0, through optString and
        // optInt.
        this.setId(jo.optString("id"));
        this.setTitle(jo.optString("title"));
        this.setDescription(jo.optString("desc"));
        this.setImage(jo.optString("img"));
        this.setType(jo.optInt("type"));
        // Goes through setTimeText so the timestamp is derived from this same text.
        this.setTimeText(jo.optString("time"));
        this.setSource(jo.optString("from"));
        this.setUrl(jo.optString("url"));
        this.setAuthor(jo.optString("author"));
        this.setVideourl(jo.optString("video"));
        this.setContent(jo.optString("content"));
        // visit and love are kept as raw strings, with no count formatting.
        this.visit = jo.optString("visit");
        this.love = jo.optString("love");
        // Only type 2 items read the extra images; for others image2 and image3 keep their
        // previous values.
        if (this.getType() == 2) {
            this.image2 = jo.optString("img2");
            this.image3 = jo.optString("img3");
        }
        // Runs after setUrl, so shareUrl always equals the url just read.
        this.setShareUrl(this.getUrl());
    }
}
