/*
 * Serves as Diary.CREATOR: createFromParcel hands the Parcel to Diary's Parcel constructor and
 * newArray allocates a Diary array of the requested size.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class DiaryCreator implements Parcelable.Creator {
    public Diary createDiary(Parcel source) {
        return new Diary(source);
    }

    public Diary[] newDiaryArray(int size) {
        return new Diary[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createDiary(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newDiaryArray(size);
    }
}
