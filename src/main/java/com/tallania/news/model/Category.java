package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvedor.library.db.Annotation.Column;
import org.fenvedor.library.db.Annotation.Primary;
import org.fenvedor.library.db.Annotation.Table;
import org.json.JSONObject;

/**
 * A video category from "getcate". Stored in table "category".
 */
@Table(name = "category")
public class Category implements Parcelable {

    @Column
    @Primary
    private String id;
    @Column
    private String name;
    @Column
    private String image;

    public Category() {
    }

    /**
     * Read order must match writeToParcel.
     */
    public Category(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.image = source.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void fromJson(JSONObject jo) {
        this.id = jo.optString("id");
        this.name = jo.optString("name");
        this.image = jo.optString("img");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
    }

    public static final Parcelable.Creator CREATOR = new CategoryCreator();
}
