/*
 * Holds a stadium id and name, tagged for table "stadium" with id as @Primary, and parcels both.
 * label is neither tagged nor parceled, so it comes back as "".
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.fenvedor.library.db.Annotation.Column;
import org.fenvedor.library.db.Annotation.Primary;
import org.fenvedor.library.db.Annotation.Table;

@Table(name = "stadium")
public class Stadium implements Parcelable {
    @Column
    @Primary
    private String id;
    @Column
    private String name;
    private String label = "";

    public Stadium() {
    }

    /**
     * Reads id then name, the order writeToParcel writes them.
     */
    public Stadium(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public static final Parcelable.Creator CREATOR = new StadiumCreator();
}
