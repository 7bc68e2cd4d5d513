/*
 * Rebuilds Goods objects from a Parcel through Goods' Parcel constructor and allocates Goods
 * arrays for the Parcelable.Creator overrides that return Object.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class GoodsCreator implements Parcelable.Creator {
    public Goods createGoods(Parcel source) {
        return new Goods(source);
    }

    public Goods[] newGoodsArray(int size) {
        return new Goods[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createGoods(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newGoodsArray(size);
    }
}
