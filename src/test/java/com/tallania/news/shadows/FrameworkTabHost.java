package com.tallania.news.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadow in place of Robolectric's TabHost shadow, so the framework's own TabHost adds its tab indicators. */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {
}
