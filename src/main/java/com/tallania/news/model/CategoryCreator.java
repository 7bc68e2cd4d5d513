/*
 * Rebuilds Category objects from a Parcel by passing it to Category's Parcel constructor and
 * allocates Category arrays, with the typed methods backing the Object-returning
 * Parcelable.Creator overrides.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class CategoryCreator implements Parcelable.Creator {
    public Category createCategory(Parcel source) {
        return new Category(source);
    }

    public Category[] newCategoryArray(int size) {
        return new Category[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createCategory(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newCategoryArray(size);
    }
}
