/*
 * Rebuilds Author objects from a Parcel through Author's Parcel constructor and allocates Author
 * arrays, with the typed methods backing the Object-returning Parcelable.Creator overrides.
 */
package com.tallania.news.model;

import android.os.Parcel;
import android.os.Parcelable;

class AuthorCreator implements Parcelable.Creator {
    public Author createAuthor(Parcel source) {
        return new Author(source);
    }

    public Author[] newAuthorArray(int size) {
        return new Author[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createAuthor(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newAuthorArray(size);
    }
}
