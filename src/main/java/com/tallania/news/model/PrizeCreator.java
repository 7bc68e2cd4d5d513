/*
 * Rebuilds Prize objects from a Parcel through Prize's Parcel constructor and allocates Prize
 * arrays for the Parcelable.Creator overrides that return Object.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class PrizeCreator implements Parcelable.Creator {
    public Prize createPrize(Parcel source) {
        return new Prize(source);
    }

    public Prize[] newPrizeArray(int size) {
        return new Prize[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createPrize(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newPrizeArray(size);
    }
}
