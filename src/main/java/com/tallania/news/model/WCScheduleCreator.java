/*
 * Rebuilds WCSchedule objects from a Parcel through WCSchedule's Parcel constructor and allocates
 * WCSchedule arrays, with the typed methods backing the Object-returning Parcelable.Creator
 * overrides.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class WCScheduleCreator implements Parcelable.Creator {

    public WCSchedule createWCSchedule(Parcel source) {
        return new WCSchedule(source);
    }

    public WCSchedule[] newWCScheduleArray(int size) {
        return new WCSchedule[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createWCSchedule(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newWCScheduleArray(size);
    }
}
