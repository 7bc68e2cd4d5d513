/*
 * Serves as Stadium.CREATOR: createFromParcel hands the Parcel to Stadium's Parcel constructor and
 * newArray allocates a Stadium array of the requested size.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class StadiumCreator implements Parcelable.Creator {
    public Stadium createStadium(Parcel source) {
        return new Stadium(source);
    }

    public Stadium[] newStadiumArray(int size) {
        return new Stadium[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createStadium(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newStadiumArray(size);
    }
}
