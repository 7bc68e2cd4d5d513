/*
 * Hosts one fragment picked from the launch intent: a News item chooses a fragment by its type,
 * and with no news a command string chooses a list, grid or video screen. start() builds that
 * intent, and onCreate reads it back, builds the fragment and adds it only on first creation.
 * Building the fragment also sets the title, so the action bar is set up after it. Menu items
 * other than Up are passed to the hosted fragment, which also decides through prepareMenu whether
 * the size item stays visible.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.tallania.news.fragment.BaseFragment;
import com.tallania.news.fragment.NewsDetailFragment;
import com.tallania.news.fragment.NewsGridFragment;
import com.tallania.news.fragment.NewsListFragment;
import com.tallania.news.fragment.NewsListFragment2;
import com.tallania.news.fragment.SubjectFragment;
import com.tallania.news.fragment.VideoMainFragment;
import com.tallania.news.fragment.WebFragment;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;

public class MainActivity2 extends android.support.v7.app.AppCompatActivity {
    /**
     * Where shares go: false for a WeChat chat, true for the moments timeline.
     */
    public static boolean shareChannel;
    private News news;
    /**
     * Filled in only as a side effect of createFragment, then read in onCreate, so createFragment
     * has to run before the action bar is configured.
     */
    private String title = null;
    private String command;
    private String keyId;

    /**
     * A non-null news always wins over cmd, even when cmd is set. Returns null for an unmatched
     * type or command, and showFragment then adds nothing. For example, a news item of type 34
     * yields a WebFragment on its URL and takes the news title.
     */
    private Fragment createFragment(String cmd, String keyid, News news) {
        Fragment fragment = null;
        if (news != null) {
            switch (news.getType()) {
                case 1:
                case 1111111:
                    fragment = NewsDetailFragment.newInstance(news);
                    break;
                case 4:
                case 34:
                    title = news.getTitle();
                    fragment = WebFragment.newInstance(news.getUrl(), null);
                    break;
                case 999:
                    title = news.getTitle();
                    // Opens a video list keyed by this news item's id instead of a detail page.
                    fragment = NewsListFragment2.newInstance("getvideolist", news.getId(), 0);
                    break;
                case 31:
                    title = news.getTitle();
                    fragment = SubjectFragment.newInstance(news);
                    break;
                default:
                    break;
            }
        } else if (cmd != null) {
            if (cmd.equals("getlivelist")) {
                title = getString(R.string.action_live);
                fragment = NewsGridFragment.newInstance(cmd, null, 0);
            } else if (cmd.equals("getvideolist")) { // video
                title = getString(R.string.action_video);
                fragment = VideoMainFragment.newInstance();
            } else if (cmd.equals("getservicelist")) { // service
                title = getString(R.string.action_service);
                fragment = NewsGridFragment.newInstance(cmd, null, 0);
            } else if (cmd.equals("getotherlist")) { // other
                title = getString(R.string.action_other);
                fragment = NewsGridFragment.newInstance(cmd, null, 0);
            } else if (cmd.equals("getmypost")) {
                title = getString(R.string.action_my_news);
                fragment = NewsListFragment.newInstance();
            }
        }
        return fragment;
    }

    /**
     * Types 4 and 34 open a WebFragment on the URL, so when the URL is null or empty this returns
     * without launching anything. No keyid extra is put here, so screens started this way read a
     * null keyId.
     */
    public static void start(Context context, String cmd, News news) {
        if (news != null) {
            switch (news.getType()) {
                case 4:
                case 34:
                    if (TextUtils.isEmpty(news.getUrl()))
                        return;
                    break;
                default:
                    break;
            }
        }
        Intent intent = new Intent(context, MainActivity2.class);
        intent.putExtra("cmd", cmd);
        intent.putExtra("news", news);
        context.startActivity(intent);
    }

    /**
     * Adds into the R.id.fragment0 container; a null fragment is ignored.
     */
    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment0, fragment);
            transaction.show(fragment);
            transaction.commit();
        }
    }

    private void hideSizeItem(Menu menu) {
        MenuItem sizeItem = menu.findItem(R.id.action_size);
        sizeItem.setVisible(false);
    }

    /**
     * The cast means any fragment placed in R.id.fragment0 must extend BaseFragment, or this
     * throws ClassCastException.
     */
    private BaseFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment0);
        if (fragment != null) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Intent intent = getIntent();
        // Expects the extras that start() supplies; getExtras() returns null on an intent that has
        // none.
        final Bundle extras = intent.getExtras();
        command = extras.getString("cmd");
        keyId = extras.getString("keyid");
        news = extras.getParcelable("news");
        // Runs on every creation so that title is set again after recreation, even though the new
        // fragment is then discarded.
        Fragment fragment = createFragment(command, keyId, news);

        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            showFragment(fragment);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); // show back button
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Non-Up items are forwarded by id to the hosted fragment. The super call still runs in
        // both cases.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                BaseFragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    currentFragment.onIndexSelected(item.getItemId());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        BaseFragment currentFragment = getCurrentFragment();
        // The size item stays visible only when a fragment is present and its prepareMenu returns
        // true.
        if (currentFragment == null || !currentFragment.prepareMenu(menu)) {
            hideSizeItem(menu);
        }
        return true;
    }
}
