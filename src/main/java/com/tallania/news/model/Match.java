/*
 * Holds one match record keyed by id, with a timestamp that setTimestamp also turns into short and
 * full date strings. Fields tagged @Column, with id as @Primary, are the ones the db annotations
 * map to table "match". Equality and hashing go by id. Parceling carries only id, subtitle and
 * detail.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tallania.news.util.AppUtils;

import java.util.Date;

import org.fenvedor.library.db.Annotation.Column;
import org.fenvedor.library.db.Annotation.Primary;
import org.fenvedor.library.db.Annotation.Table;

@Table(name = "match")
public class Match implements Parcelable {

    @Column
    @Primary
    private String id;

    @Column
    private long timestamp;
    @Column
    private String note = "";
    @Column
    private String summary = "";
    @Column
    private String status = "";
    @Column
    private String extra = "";
    @Column
    private String subtitle = "";
    @Column
    private String detail;

    private String date;
    private String hint = "";
    private String time;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long stamp) {
        try {
            // A throw from the first format leaves all three fields unchanged; a throw from the
            // second leaves date and timestamp updated but time stale.
            Date date = new Date(stamp);
            this.date = AppUtils.shortTimeFormat.format(date);
            this.timestamp = stamp;
            this.time = AppUtils.dateTimeFormat.format(date);
        } catch (Exception e) {
        }
    }

    public String getId() {
        return id;
    }

    public Match() {
    }

    public Match(Parcel source) {
        this.id = source.readString();
        this.subtitle = source.readString();
        this.detail = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two matches are equal only when this id is non-empty and both ids are equal; matches
        // with null or empty ids are never equal.
        Match m = (Match) o;
        String myId = getId();
        return myId != null && m.getId() != null && !myId.equals("") && myId.equals(m.getId());
    }

    @Override
    public int hashCode() {
        // String.valueOf maps a null id to "null", so hashing never throws.
        return String.valueOf(getId()).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subtitle);
        dest.writeString(detail);
    }

    public static final Parcelable.Creator CREATOR = new MatchCreator();
}
