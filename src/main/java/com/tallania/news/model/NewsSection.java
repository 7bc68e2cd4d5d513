/*
 * Groups a named list of items with a SectionKind and a count. items is a raw ArrayList, so
 * callers cast elements themselves, and setItems stores the given list itself rather than a copy.
 */
package com.tallania.news.model;

import java.util.ArrayList;

public class NewsSection {
    private String name;
    private ArrayList items;
    private SectionKind kind;
    private int count;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKind(SectionKind kind) {
        this.kind = kind;
    }

    public SectionKind getKind() {
        return this.kind;
    }
}
