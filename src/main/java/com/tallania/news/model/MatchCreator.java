/*
 * Serves as Match.CREATOR: createFromParcel hands the Parcel to Match's Parcel constructor and
 * newArray allocates a Match array of the requested size.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class MatchCreator implements Parcelable.Creator {
    public Match createMatch(Parcel source) {
        return new Match(source);
    }

    public Match[] newMatchArray(int size) {
        return new Match[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createMatch(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newMatchArray(size);
    }
}
