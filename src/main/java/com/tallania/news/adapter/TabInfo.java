/*
 * Holds one tab's tag, the fragment class to create for its page, and that fragment's arguments.
 */
package com.tallania.news.adapter;

import android.os.Bundle;

final class TabInfo {
    private final String tag;
    final Class fragmentClass;
    final Bundle arguments;

    TabInfo(String tag, Class fragmentClass, Bundle arguments) {
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }
}
