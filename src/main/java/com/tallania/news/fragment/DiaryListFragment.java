/*
 * Shows a paged, pull-to-refresh list of diaries for the author passed in the arguments.
 * onCreateView reads the author and finds the views, and onActivityCreated wires the listeners and
 * calls loadDiaries. loadDiaries either reshows diaries already held or requests page 1 with 20
 * items. Each reply reaches onResult, which parses it, updates nextPage and lastPage, and hands
 * the items to appendDiaries. There, firstLoad decides whether the list is replaced or extended.
 * The loading flag and requestTask are shared by every request path, and setLoading(false) ends a
 * request by dropping the task and stopping the pull animation.
 */
package com.tallania.news.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.App;
import com.tallania.news.adapter.AdapterCallback;
import com.tallania.news.adapter.DiaryAdapter;
import com.tallania.news.luan.R;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import com.stats.PageStats;

import java.util.ArrayList;
import java.util.Calendar;

public class DiaryListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterCallback,
        HttpCallback {

    /**
     * Package-visible so that StopRefreshRunnable can end the refresh animation.
     */
    protected PullToRefreshListView pullListView;
    private DiaryAdapter adapter;

    private View loadingView;

    /**
     * Scroll position of the list, saved before opening a diary or on state save. It is restored
     * once, then cleared.
     */
    private Parcelable listState;

    /**
     * Page to request on the next pull-up, set from the reply's page plus one.
     */
    protected int nextPage = 1;

    /**
     * Last page that may be requested. Because it starts at 0 and nextPage starts at 1, every
     * pull-up before the first successful reply is closed at once.
     */
    protected int lastPage = 0;

    protected ArrayList<Diary> diaries = new ArrayList<Diary>();

    /**
     * The request in flight. It is null once setLoading(false) runs and is cancelled in
     * onDestroyView.
     */
    protected HttpRequestTask requestTask;

    /**
     * True when the next reply should replace the list rather than be appended to it. Pull-down
     * sets it, and pull-up clears it.
     */
    protected boolean firstLoad = true;

    private boolean loading;

    private Author author;

    private View reloadLayout;

    /**
     * The author is stored under the key "news", which onCreateView reads back.
     */
    public static DiaryListFragment newInstance(Author c) {
        DiaryListFragment fragment = new DiaryListFragment();

        Bundle args = new Bundle();
        args.putParcelable("news", c);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Clears the date markers on the current diaries so that assignDiaryDates can mark the merged
     * list afresh. A diary that is no longer the first of its day then loses its marker.
     */
    private void releaseDiaries(ArrayList<Diary> list) {
        for (int index = 0; index < list.size(); index++) {
            Diary news = list.get(index);
            news.clearDateParts();
        }
    }

    /**
     * Package-visible for DiaryReloadClickListener. INVISIBLE keeps the panel's layout space.
     */
    void setReloadVisible(boolean v) {
        reloadLayout.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
    }

    // Marks the first diary of each day with its date.
    private ArrayList<Diary> assignDiaryDates(ArrayList<Diary> diaries) {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_MONTH is never 0, so the first diary always differs from these starting values
        // and always gets a date.
        int day = 0;
        int month = 0;
        int year = 0;

        for (int index = 0; index < diaries.size(); index++) {
            Diary news = diaries.get(index);

            cal.setTimeInMillis(news.getTimestamp());
            int d = cal.get(Calendar.DAY_OF_MONTH);
            int m = cal.get(Calendar.MONTH);
            int y = cal.get(Calendar.YEAR);
            // Only the previous marked day is compared. For diaries dated the 5th, the 5th and the
            // 6th, the first and third are marked, and a day that comes back after another day is
            // marked again.
            if (year != y || month != m || day != d) {
                // Calendar.MONTH counts from 0, so March arrives as 2 and is stored as 3.
                news.setDateParts(y, m + 1, d);
                day = d;
                month = m;
                year = y;
            }
        }

        // Returns the same list it marked, which lets the caller assign it directly.
        return diaries;
    }

    protected void loadDiaries() {
        // A non-empty list means the fragment kept its data while its view was rebuilt, for
        // example on return from an opened diary. The list is shown again without a network call.
        if (diaries.size() > 0) {
            showDiaries(diaries);
            if (listState != null) {
                pullListView.getRefreshableView().onRestoreInstanceState(
                        listState);
                listState = null;
            }
            setLoading(false);
        } else {
            // The adapter is created over the empty list first, so the list view has an adapter
            // while the first page loads.
            adapter = new DiaryAdapter(getActivity(), author, diaries, this);
            pullListView.setAdapter(adapter);

            // Only the flag is set here, because onActivityCreated has already shown the loading
            // view.
            loading = true;
            requestDiaryPage(1, 20);
        }
    }

    /**
     * Starts a "getdiarylist" request for the author's id with the given page and count. The reply
     * comes back through onResult, and requestTask is replaced with the new task.
     */
    protected void requestDiaryPage(int pageIndex, int count) {
        requestTask = new HttpRequestTask("getdiarylist", this, null, null);
        String url = UrlBuilder.buildListUrl("getdiarylist", author.getId(),
                pageIndex, count);
        requestTask.start(url);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Set even when a request is already running. In that case no new request starts, and the
        // indicator ends when the running one calls setLoading(false).
        firstLoad = true;
        if (!isLoading()) {
            setLoading(true);
            requestDiaryPage(1, 20);
        }
    }

    /**
     * Does something only outside release mode and only after a failed parse. It appends 15
     * diaries whose timestamps each move 0 to 119 minutes past the previous one, starting from
     * now, with random counts.
     */
    protected void generateTestDiaries(ApiResult result,
            ArrayList<Diary> diaries) {
        if (!App.releaseMode) {
            if (result.isSuccess())
                return;

            Calendar cal = Calendar.getInstance();

            for (int i = 0; i < 15; i++) {
                Diary news = new Diary();
                news.setId("" + i);
                cal.add(Calendar.MINUTE, (int) (Math.random() * 120.0));
                news.setTimestamp(cal.getTimeInMillis());

                news.setLoveCount((int) (Math.random() * 10000));
                news.setViewCount((int) (Math.random() * 10000));

                news.setTitle("\u610f\u5927\u5229\u9009\u624b\u610f\u5916\u6454\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012");
        		news.setDescription("\u610f\u5927\u5229\u9009\u624b\u610f\u5916\u6454\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012\u5012");
              
                diaries.add(news);
            }

            // Changes the parsed code to 200 before onResult checks isSuccess.
            result.code = 200;
        }
    }

    @Override
    public void onResult(String cmd, String content, int status) {
        // A cancelled task means the view was destroyed, so its reply is dropped before any view
        // is touched.
        if (requestTask.isCancelled())
            return;

        // Parses into a fresh list, so a failed reply leaves the shown diaries unchanged.
        ArrayList<Diary> dlist = new ArrayList<Diary>();
        ApiResult result = ResponseParser.parseDiaries(content, status,dlist);

        generateTestDiaries(result, dlist);

        if (result.isSuccess()) {
            // With page 1 and a total of 3, nextPage becomes 2, and pull-ups are allowed until
            // nextPage reaches 4.
            nextPage = result.page + 1;
            lastPage = result.total;

            author.setMessage(result.message);
            setReloadVisible(false);

            appendDiaries(dlist);

            AppUtils.setRefreshLabel(pullListView, PullToRefreshBase.Mode.BOTH, null);
        } else {
            String errorLabel = result.getMessage();
            AppUtils.setRefreshLabel(pullListView, PullToRefreshBase.Mode.BOTH, errorLabel);

            setReloadVisible(true);
        }
        // Runs on both paths, so the pull animation and loading view always end with the reply.
        setLoading(false);
    }

    /**
     * Builds a new adapter each time. Nothing happens once the fragment is detached and
     * getActivity returns null.
     */
    protected void showDiaries(ArrayList<Diary> diaries) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            adapter = new DiaryAdapter(activity, author, diaries, this);
            pullListView.setAdapter(adapter);
        }
    }

    public void setLoadingVisible(boolean v) {
        loadingView.setVisibility(v ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // A pull-up while a request runs is closed like the last page, so replies never overlap.
        if (nextPage <= lastPage && !isLoading()) {
            firstLoad = false;
            loading = true;
            requestDiaryPage(nextPage, 20);
        } else {
            pullListView.post(new StopRefreshRunnable(this));
        }
    }

    /**
     * On a first load, the fragment's list is swapped for the new page and the adapter is rebuilt.
     * Otherwise the page is added to the end, the whole list is re-dated and the existing adapter
     * is notified.
     */
    protected void appendDiaries(ArrayList<Diary> dl) {
        if (firstLoad) {
            diaries = assignDiaryDates(dl);
            showDiaries(diaries);
        } else {
            releaseDiaries(diaries);

            diaries.addAll(dl);

            assignDiaryDates(diaries);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing false drops the task reference, so onDestroyView has nothing to cancel, and ends the
     * pull animation. The loading view always follows the flag.
     */
    protected void setLoading(boolean f) {
        loading = f;
        if (!f) {
            requestTask = null;
            pullListView.onRefreshComplete();
        }
        setLoadingVisible(f);
    }

    protected boolean isLoading() {
        return loading;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call runs notifyMainActivity before the list is set up.
        super.onActivityCreated(savedInstanceState);

        // BOTH enables pull-down for a refresh and pull-up for the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnItemClickListener(this);

        pullListView
                .getLoadingLayoutProxy()
                .setLoadingDrawable(
                        getResources().getDrawable(R.drawable.snow_progress));

        setLoadingVisible(true);
        setReloadVisible(false);

        loadDiaries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The author must be read here, before onActivityCreated runs loadDiaries and its requests
        // use author.getId().
        Bundle args = getArguments();
        author = args.getParcelable("news");
        View view = inflater.inflate(R.layout.fragment_diary_list, null);

        pullListView = (PullToRefreshListView) view.findViewById(R.id.list);
        // A transparent selector and zero divider height leave the row look to the adapter's
        // views.
        pullListView.getRefreshableView().setSelector(
                android.R.color.transparent);
        pullListView.getRefreshableView().setDividerHeight(0);

        loadingView = view.findViewById(R.id.loading);

        reloadLayout = view.findViewById(R.id.reload_layout);
        // Taps on the reload panel go to DiaryReloadClickListener.
        reloadLayout.setOnClickListener(new DiaryReloadClickListener(this));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling makes a late onResult return early instead of touching views that are gone.
        if (requestTask != null)
            requestTask.cancel(true);

        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        ListView wrapper = pullListView.getRefreshableView();
        ListAdapter adapter = wrapper.getAdapter();
        // Uses the adapter of the inner ListView with the click position. An item that is not a
        // diary casts to null and is ignored.
        Diary diary = (Diary) adapter.getItem(position);
        if (diary != null) {
            // The scroll position is saved before leaving, so onResume or loadDiaries can put the
            // list back where it was.
            listState = wrapper.onSaveInstanceState();

            NewsListFragment2.openNews(getActivity(), diary.toNews());
        }
    }

    @Override
    public void onResume() {
    	super.onResume();
        // Restores the saved scroll position at most once, then clears it.
        if (listState != null)
            pullListView.getRefreshableView().onRestoreInstanceState(listState);
        listState = null;
        
        PageStats.record(123,"DiaryList");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The null checks guard calls made after the view is gone. The state is kept in the field
        // and in the bundle under "listState".
        if (pullListView != null && pullListView.getRefreshableView() != null) {
            listState = pullListView.getRefreshableView()
                    .onSaveInstanceState();
            outState.putParcelable("listState", listState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reads back the state saved under "listState", to be applied by onResume or loadDiaries.
        if (savedInstanceState != null)
            listState = savedInstanceState.getParcelable("listState");
    }
}
