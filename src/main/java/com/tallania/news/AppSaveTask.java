package com.tallania.news;

import android.os.AsyncTask;

import com.tallania.news.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the profile, or a list of rows of one class, in the background: the old rows that the
 * condition selects (all of them for a null condition) are deleted, then the new ones inserted.
 */
class AppSaveTask extends AsyncTask<Void, Void, Void> {
    private final App app;
    private final List list;
    private final Class type;
    private final String condition;

    AppSaveTask(App app, UserInfo userInfo) {
        this(app, new ArrayList(), UserInfo.class, null);
        list.add(userInfo);
    }

    AppSaveTask(App app, List list, Class type, String condition) {
        this.app = app;
        this.list = list;
        this.type = type;
        this.condition = condition;
    }

    @Override
    protected Void doInBackground(Void... params) {
        app.removeFromDb(type, condition);
        app.saveList(list);
        return null;
    }
}
