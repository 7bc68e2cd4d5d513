/*
 * Follows the start of the app: FlashActivity stores a splash URL from the server in preferences,
 * after three seconds starts MainActivity and finishes, and MainActivity shows the home news in a
 * NewsListFragment2 nested inside one of its fragments. NATIVE graphics mode lets screenshot draw
 * real pixels into the PNGs. Paging is driven by calling onPullUpToRefresh directly, and newsRows
 * counts the rows after each page.
 */
package com.tallania.news;

import static com.tallania.news.NewsServerRule.idleUntil;
import static com.tallania.news.NewsServerRule.screenshot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;

import com.tallania.news.fragment.NewsListFragment2;
import com.tallania.news.util.AppUtils;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: splash, then the main screen with the home news of the server. Each screen it
 * reaches is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public NewsServerRule rule = new NewsServerRule();

    /**
     * Counts only non-null items of the list's adapter; a null adapter, before the first reply,
     * counts as 0.
     */
    private static int newsRows(NewsListFragment2 list) {
        ListAdapter adapter = ((ListView) list.getView().findViewById(com.tallania.news.luan.R.id.list)
                .findViewById(android.R.id.list)).getAdapter();
        int rows = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void splashOpensMainScreenWithHomeNewsAndPages() throws Exception {
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Waits until the splash request has stored a URL in the preferences.
        idleUntil(() -> !AppUtils.getStringPref(flash, "splash_url").equals(""));
        assertTrue(AppUtils.getStringPref(flash, "splash_url").endsWith("/img/splash.png"));
        screenshot(flash.getWindow().getDecorView(), "1-splash");

        // Advances the looper clock by three seconds, so the splash's delayed launch of
        // MainActivity runs.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(flash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(flash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(main, MainActivity.getInstance());
        NewsListFragment2[] home = new NewsListFragment2[1];
        // The news list sits in a child fragment manager, so each top-level fragment's children
        // are searched for one with a view.
        idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof NewsListFragment2 && child.getView() != null) {
                        home[0] = (NewsListFragment2) child;
                    }
                }
            }
            return home[0] != null && newsRows(home[0]) > 0;
        });
        // The first page holds 20 rows.
        assertEquals(20, newsRows(home[0]));
        screenshot(main.getWindow().getDecorView(), "2-main");

        home[0].onPullUpToRefresh(null);
        // The second page adds 5 rows, 25 in all; a further pull-up then must add nothing.
        idleUntil(() -> newsRows(home[0]) == 25);
        home[0].onPullUpToRefresh(null);
        ShadowLooper.idleMainLooper();
        assertEquals(25, newsRows(home[0]));

        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertTrue(tabs.getHeight() > 0);
        tabs.getChildTabViewAt(1).performClick();
        // Clicking tab 1 must move the main pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(com.tallania.news.luan.R.id.pager)).getCurrentItem());
    }
}
