package com.tallania.news.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Empty shadow in place of Robolectric's TabSpec shadow: the framework's own TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class FrameworkTabSpec {
}
