/*
 * Supplies a TabHost with a fresh, empty view for every tab, with its minimum width and height set
 * to zero, so the tabs carry no content of their own.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

class DummyTabContentFactory implements TabHost.TabContentFactory {

    private final Context context;

    public DummyTabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        // The tag is ignored, so every tab gets the same kind of blank view.
        View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }

}
