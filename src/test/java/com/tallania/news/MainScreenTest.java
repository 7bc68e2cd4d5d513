/*
 * Robolectric tests for MainActivity's item routing and NewsGridFragment screens, run against the
 * stub server on port 18080 that NewsServerRule provides. They show grids with
 * MainActivity.showFragment and poll with idleUntil until the server's data reaches the adapters.
 * Then they check navigation, paging, the banner, the reload panel and the login dialog. Started
 * activities are read back from the Robolectric shadow of MainActivity.
 */
package com.tallania.news;

import static com.tallania.news.NewsServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tallania.news.fragment.LoginDialogFragment;
import com.tallania.news.fragment.NewsGridFragment;
import com.tallania.news.fragment.NewsListFragment2;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.player.PlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public NewsServerRule rule = new NewsServerRule();

    /**
     * Builds a News item of the given type and opens it. It returns the intent of the activity
     * that was started, or null when nothing started.
     */
    private static Intent opened(MainActivity main, int type) {
        News news = new News();
        news.setId("h1");
        news.setType(type);
        news.setUrl("http://127.0.0.1:18080/page/h5.html");
        NewsListFragment2.openNews(main, news);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void openingAnItemRoutesByItsType() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Parallel arrays: types[i] must open screens[i], so 15 opens GIFActivity, 2 opens
        // AlbumActivity, and 1, 4, 31, 34, 999 and 1111111 all open MainActivity2.
        int[] types = {15, 0, 33, 3, 2, 1, 4, 31, 34, 999, 1111111};
        Class[] screens = {GIFActivity.class, PlayerActivity.class, PlayerActivity.class, PlayerActivity.class,
                AlbumActivity.class, MainActivity2.class, MainActivity2.class, MainActivity2.class,
                MainActivity2.class, MainActivity2.class, MainActivity2.class};
        for (int i = 0; i < types.length; i++) {
            assertEquals("type " + types[i], screens[i].getName(), opened(main, types[i]).getComponent().getClassName());
        }
        // Type 77 is the one value here that starts no activity.
        assertNull(opened(main, 77));
    }

    @Test
    public void categoryGridOpensTheCategoryVideoList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment grid = NewsGridFragment.newInstance("getcate", null, 0);
        MainActivity.showFragment(grid);
        // Lambdas can only capture effectively final variables, so a one-element array carries the
        // found view out of the polling lambda.
        GridView[] view = new GridView[1];
        idleUntil(() -> grid.getView() != null
                && (view[0] = ((PullToRefreshGridView) grid.getView().findViewById(R.id.gridView)).getRefreshableView()) != null
                && view[0].getAdapter() != null && view[0].getAdapter().getCount() == 3);
        // Tapping position 0 opens the first of the three categories, which the next screen titles
        // as its action bar text.
        view[0].performItemClick(null, 0, 0);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), intent.getComponent().getClassName());
        MainActivity2 list = Robolectric.buildActivity(MainActivity2.class, intent).setup().get();
        assertEquals("足球", list.getSupportActionBar().getTitle());
        Fragment videos = list.getSupportFragmentManager().findFragmentById(R.id.fragment0);
        ListView[] rows = new ListView[1];
        idleUntil(() -> (rows[0] = (ListView) videos.getView().findViewById(android.R.id.list)).getAdapter() != null);
        // Index 1 is read as the first video item of the category list.
        News first = (News) rows[0].getAdapter().getItem(1);
        assertEquals("足球视频1", first.getTitle());
    }

    @Test
    public void gridPullFromTheEndAppendsTheNextPage() {
        Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsGridFragment grid = (NewsGridFragment) NewsGridFragment.newInstance("getvideolist", "c1", 0);
        MainActivity.showFragment(grid);
        PullToRefreshGridView[] view = new PullToRefreshGridView[1];
        // The first page must bring 20 items before the test pulls from the end.
        idleUntil(() -> grid.getView() != null
                && (view[0] = (PullToRefreshGridView) grid.getView().findViewById(R.id.gridView)).getRefreshableView().getAdapter() != null
                && view[0].getRefreshableView().getAdapter().getCount() == 20);
        view[0].setMode(Mode.PULL_FROM_END);
        grid.onRefresh(view[0]);
        // One pull from the end appends 2 items, for 22 in all. A second pull must leave the count
        // at 22, and the looper is idled first so any late result would have landed.
        idleUntil(() -> view[0].getRefreshableView().getAdapter().getCount() == 22);
        grid.onRefresh(view[0]);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(22, view[0].getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void gridBannerOpensItsItemLikeAListTap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment grid = NewsGridFragment.newInstance("getlivelist", null, 0);
        MainActivity.showFragment(grid);
        android.support.v4.view.ViewPager[] banner = new android.support.v4.view.ViewPager[1];
        idleUntil(() -> grid.getView() != null
                && (banner[0] = (android.support.v4.view.ViewPager) grid.getView().findViewById(R.id.image_pager)).getChildCount() > 0);
        // The image in the pager's last child is tapped, and it must open PlayerActivity, just as
        // a list tap would.
        banner[0].getChildAt(banner[0].getChildCount() - 1).findViewById(R.id.image).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridBannerIsBackWhenTheGridViewIsRebuilt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment grid = NewsGridFragment.newInstance("getlivelist", null, 0);
        MainActivity.showFragment(grid);
        idleUntil(() -> grid.getView() != null && banner(grid).getAdapter() != null);
        int pages = banner(grid).getAdapter().getCount();
        // Detaching and re-attaching with commitNow tears down and rebuilds the fragment's view at
        // once. The rebuilt banner must get an adapter back with the same page count.
        main.getSupportFragmentManager().beginTransaction().detach(grid).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(grid).commitNow();
        assertNotNull(banner(grid).getAdapter());
        assertEquals(pages, banner(grid).getAdapter().getCount());
    }

    private static android.support.v4.view.ViewPager banner(Fragment grid) {
        return (android.support.v4.view.ViewPager) grid.getView().findViewById(R.id.image_pager);
    }

    @Test
    public void gridPullThatSucceedsAfterAFailureHidesTheReloadPanel() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsGridFragment grid = (NewsGridFragment) NewsGridFragment.newInstance("getservicelist", null, 0);
        MainActivity.showFragment(grid);
        idleUntil(() -> grid.getView() != null
                && ((PullToRefreshGridView) grid.getView().findViewById(R.id.gridView)).getRefreshableView().getAdapter() != null);
        PullToRefreshGridView view = (PullToRefreshGridView) grid.getView().findViewById(R.id.gridView);
        View reload = grid.getView().findViewById(R.id.reload_layout);
        // With the server stopped, the refresh fails and the reload panel must show.
        rule.server.stop();
        grid.onRefresh(view);
        idleUntil(() -> reload.getVisibility() == View.VISIBLE);
        // A new server on the same port and stub data is stored back in rule.server, and the next
        // refresh must hide the panel again.
        rule.server = new newsserver.NewsServer(java.nio.file.Paths.get("stubs/server/data"), 18080).start();
        grid.onRefresh(view);
        idleUntil(() -> reload.getVisibility() != View.VISIBLE);
    }

    @Test
    public void drawerLoginButtonOpensTheLoginDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_login).performClick();
        // The login dialog is added through a fragment transaction, so pending transactions run
        // before the lookup by tag.
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("login"));
        assertEquals(LoginDialogFragment.class, main.getSupportFragmentManager().findFragmentByTag("login").getClass());
    }
}
