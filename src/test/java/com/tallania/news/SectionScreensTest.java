/*
 * Opens the app's sections in MainActivity2 against the news server that NewsServerRule starts
 * before each test and stops after it. open builds MainActivity, lets MainActivity2.start fire its
 * launch intent, and builds MainActivity2 from the intent captured by MainActivity's shadow; view
 * then takes the view of the fragment placed in R.id.fragment0. Server replies arrive off the main
 * thread, so every check waits through idleUntil, which pumps the main looper until its condition
 * holds or about ten seconds pass, and fails otherwise. Several tests also use the app-wide App
 * instance, for the collection or the user profile.
 */
package com.tallania.news;

import static com.tallania.news.NewsServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.news.fragment.AuthorListFragment;
import com.tallania.news.fragment.DiaryListFragment;
import com.tallania.news.fragment.NewsListFragment2;
import com.tallania.news.fragment.VideoMainFragment;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.model.UserInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SectionScreensTest {

    @Rule
    public NewsServerRule rule = new NewsServerRule();

    /**
     * Only id and type are set; the screens under test pick their layout from the type and load
     * the rest from the server by id.
     */
    private static News news(String id, int type) {
        News news = new News();
        news.setId(id);
        news.setType(type);
        return news;
    }

    /** Opens MainActivity2 the way the app does, and returns it once built. */
    private static MainActivity2 open(String cmd, News news) {
        // start needs a running activity to launch from; the intent it fires is read back from the
        // shadow rather than started by Robolectric.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity2.start(main, cmd, news);
        return Robolectric.buildActivity(MainActivity2.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View view(MainActivity2 screen) {
        // Each section is hosted as the single fragment in R.id.fragment0; its view is null until
        // that fragment has been created.
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragment0).getView();
    }

    @Test
    public void detailShowsTheBodyAndTheSizeMenuChangesTheText() {
        MainActivity2 screen = open(null, news("h1", 1));
        TextView title = (TextView) view(screen).findViewById(R.id.title);
        idleUntil(() -> title.getText().toString().equals("文章新闻1"));
        WebView web = (WebView) view(screen).findViewById(R.id.web_news);
        // The body reaches the WebView through loadDataWithBaseURL, so the shadow's last such call
        // holds the HTML that was shown.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("文章新闻1的正文"));

        View sizes = view(screen).findViewById(R.id.size_layout);
        // A fake menu item selects the size action without opening the options menu; the size
        // panel must then be visible.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_size));
        assertEquals(View.VISIBLE, sizes.getVisibility());
        view(screen).findViewById(R.id.size_3).performClick();
        // Size 3 sets the text zoom to 200 and size 1 to 75, both on the same WebView settings.
        assertEquals(200, web.getSettings().getTextZoom());
        view(screen).findViewById(R.id.size_1).performClick();
        assertEquals(75, web.getSettings().getTextZoom());
    }

    @Test
    public void detailThatFailsShowsTheReloadPanel() {
        // The id gone is not in the server's data, so the detail load fails and the reload panel
        // must appear.
        MainActivity2 screen = open(null, news("gone", 1));
        idleUntil(() -> view(screen).findViewById(R.id.reload_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aLoveTheServerRefusesIsNotKept() {
        // The type and the category text select the diary form of the detail screen, where the
        // love button is used.
        News diary = news("gone", 1111111);
        diary.setCategory("<p>日记</p>");
        MainActivity2 screen = open(null, diary);
        view(screen).findViewById(R.id.btn_love).performClick();
        // The server's refusal surfaces as a toast; after it the id must not be in the local
        // collection.
        idleUntil(() -> "内容不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(App.getInstance().isCollected("gone"));
    }

    @Test
    public void subjectShowsItsGroupsAgainWhenRecreatedInOneFragment() {
        News subject = news("h7", 31);
        subject.setTitle("专题");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity2.start(main, null, subject);
        ActivityController<MainActivity2> controller =
                Robolectric.buildActivity(MainActivity2.class, shadowOf(main).getNextStartedActivity()).setup();
        // Pass 0 checks the first build; pass 1 recreates the activity, whose fragment comes back
        // from saved state, and checks the groups load again and no second fragment is added.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                controller.recreate();
            }
            MainActivity2 screen = controller.get();
            ExpandableListView list = (ExpandableListView) view(screen).findViewById(R.id.list);
            // The adapter is null until the reply is bound, so it is tested first; 3 is the group
            // count the server holds for h7.
            idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
            assertEquals(View.VISIBLE, view(screen).findViewById(R.id.btn_layout).getVisibility());
            assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void videoSectionHasATabPerCategory() {
        MainActivity2 screen = open("getvideolist", null);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) view(screen).findViewById(R.id.pager);
        // The pager gets its adapter only once the categories arrive, one page per category.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        android.widget.TabWidget tabs = (android.widget.TabWidget) view(screen).findViewById(android.R.id.tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, tabs.getTabCount());
        // Clicking tab 2 must move the pager to page 2, so tabs and pages stay in step.
        tabs.getChildTabViewAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void videoSectionLeftBeforeItsCategoriesArriveStaysUp() {
        MainActivity2 screen = open("getvideolist", null);
        // Replaces and then at once removes the video fragment, so its category request answers
        // after the fragment is gone; the screen must survive the late reply.
        Fragment videos = VideoMainFragment.newInstance();
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.fragment0, videos).commitNow();
        screen.getSupportFragmentManager().beginTransaction().remove(videos).commitNow();
        // idleUntil needs a condition; a clock deadline makes it just pump the looper for a second
        // so a late reply is delivered.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void myPostIsDeletedOnTheServer() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        // The user's own posts are asked for, so a profile with user id u1 is put in place before
        // the section opens.
        App.getInstance().setUserProfile(user);
        MainActivity2 screen = open("getmypost", null);
        ListView list = (ListView) view(screen).findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // getView at position 1 builds a fresh row bound to the second post; its delete button
        // asks for confirmation in a dialog.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.btn_del).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_ok).performClick();
        // The row goes only after the server's answer, so the count is awaited rather than checked
        // at once.
        idleUntil(() -> list.getAdapter().getCount() == 2);

        StringBuilder reply = new StringBuilder();
        // A second, direct request for page 1 with 20 per page checks the server side; the
        // assertion message prints the whole reply when the empty list is not found.
        new org.fenvedor.library.http.HttpRequester().get(
                com.tallania.news.util.UrlBuilder.buildUserListUrl("getmypost", null, 1, 20), reply);
        assertTrue(reply.toString(), reply.toString().contains("\"list\":[]"));
    }

    @Test
    public void authorsLeadToDiariesAndADiaryToItsDetailWithLove() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment authors = AuthorListFragment.newInstance("getauthorlist");
        MainActivity.showFragment(authors);
        // A one-element array lets the lambda keep the list it finds, since a lambda can only
        // capture effectively final locals.
        ListView[] list = new ListView[1];
        idleUntil(() -> authors.getView() != null
                && (list[0] = (ListView) authors.getView().findViewById(android.R.id.list)).getAdapter() != null
                && list[0].getAdapter().getCount() >= 2);
        // Row 1 opens that author's diaries; the fragment change is queued, so
        // executePendingTransactions runs it before fragment0 is read.
        list[0].performItemClick(null, 1, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment diaries = main.getSupportFragmentManager().findFragmentById(R.id.fragment0);
        assertEquals(DiaryListFragment.class, diaries.getClass());
        ListView diaryList = (ListView) diaries.getView().findViewById(android.R.id.list);
        idleUntil(() -> diaryList.getAdapter() != null && diaryList.getAdapter().getCount() > 20);

        // Clicking a diary starts MainActivity2 from MainActivity, and the intent is taken from
        // MainActivity's shadow.
        diaryList.performItemClick(null, 2, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        MainActivity2 screen = Robolectric.buildActivity(MainActivity2.class, detail).setup().get();
        View love = view(screen).findViewById(R.id.btn_love);
        // The love button is shown only after the detail has loaded, so the click must wait for
        // it.
        idleUntil(() -> love.getVisibility() == View.VISIBLE);
        love.performClick();
        // The click must end with the diary a1d1 in the app's collection.
        idleUntil(() -> App.getInstance().isCollected("a1d1"));
    }

    @Test
    public void overlappingPullUpsDoNotCrash() {
        MainActivity2 screen = open("getvideolist", null);
        // Puts the list of category c1 in place of the section, so pull-ups can be called directly
        // on it.
        NewsListFragment2 videos = (NewsListFragment2) NewsListFragment2.newInstance("getvideolist", "c1", 0);
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.fragment0, videos).commitNow();
        ListView list = (ListView) videos.getView().findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20);
        // Two pull-ups are issued before either reply returns; the list must still grow past 22
        // rows without a crash.
        videos.onPullUpToRefresh(null);
        videos.onPullUpToRefresh(null);
        idleUntil(() -> list.getAdapter().getCount() > 22);
        int rows = list.getAdapter().getCount();
        // A further pull-up must add no rows: the wait ends when the loading view is no longer
        // shown, then the count is compared.
        videos.onPullUpToRefresh(null);
        idleUntil(() -> !videos.getView().findViewById(R.id.loading).isShown());
        assertEquals(rows, list.getAdapter().getCount());
        assertFalse(screen.isFinishing());
    }
}
