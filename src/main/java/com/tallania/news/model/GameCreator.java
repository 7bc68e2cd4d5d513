/*
 * Rebuilds Game objects from a Parcel through Game's Parcel constructor and allocates Game arrays
 * for the Parcelable.Creator overrides that return Object.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class GameCreator implements Parcelable.Creator {
    public Game createGame(Parcel source) {
        return new Game(source);
    }

    public Game[] newGameArray(int size) {
        return new Game[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createGame(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newGameArray(size);
    }
}
