/*
 * Serves as News.CREATOR: createFromParcel hands the Parcel to News' Parcel constructor and
 * newArray allocates a News array of the requested size.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class NewsCreator implements Parcelable.Creator {
    public News createNews(Parcel source) {
        return new News(source);
    }

    public News[] newNewsArray(int size) {
        return new News[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createNews(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newNewsArray(size);
    }
}
