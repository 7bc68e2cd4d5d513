/*
 * Shows a pull-to-refresh list of news fetched twenty per page, through an album-style or
 * banner-style adapter chosen by the type argument. The first display, both pull directions and
 * the reload layout call requestPage. onResult receives the HttpRequestTask reply, advances page
 * and totalPages, and has showItems replace or append the list depending on firstLoad.
 * setLoadingState resets the loading flag, requestTask and the pull indicator together, and pulls
 * start no request while the flag is set. For types 1 and 2, the first item of each day across the
 * whole list is date-stamped. The static openNews, also used by the grid fragment, opens a screen
 * chosen by item type.
 */
package com.tallania.news.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.stats.PageStats;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.AlbumActivity;
import com.tallania.news.App;
import com.tallania.news.GIFActivity;
import com.tallania.news.MainActivity2;
import com.tallania.news.adapter.OnNewsClickListener;
import com.tallania.news.adapter.SubjectAlbumAdapter;
import com.tallania.news.adapter.SubjectFocusAdapter;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.player.PlayerActivity;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import org.fenvedor.library.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class NewsListFragment2 extends BaseFragment implements OnItemClickListener,
		OnRefreshListener2<ListView>, OnNewsClickListener, HttpCallback {

	private String cmd;
	private String keyId;
	protected PullToRefreshListView refreshList;

	private View loadingView;
	private View reloadLayout;
	private boolean loading;

	/**
	 * setupAdapter builds one of these two depending on type, and showItems notifies whichever
	 * exists.
	 */
	private SubjectAlbumAdapter typeAdapter;
	private SubjectFocusAdapter defaultAdapter;

	private Parcelable listState;
	protected HttpRequestTask requestTask;

	protected int page = 1;
	protected int totalPages = 0;
	protected ArrayList items = new ArrayList();
	/**
	 * Banner items from the latest successful reply, given to SubjectFocusAdapter when
	 * setupAdapter builds it.
	 */
	protected ArrayList pageItems = new ArrayList();
	protected boolean firstLoad = true;
	/**
	 * From the arguments: 1 or 2 selects SubjectAlbumAdapter and date stamping, and any other
	 * value selects SubjectFocusAdapter.
	 */
	private int type = 0;

	public static NewsListFragment2 createFragment(String cmd) {
		NewsListFragment2 f = new NewsListFragment2();

		// Each command records a page statistic under its own label; an unknown command shares the
		// label used for getnewslist.
		if ("getspeakers".equals(cmd)) {
			PageStats.record(123, "NewsSpeaker");
		} else if ("gethotlist".equals(cmd)) {
			PageStats.record(123, "NewsRecommend");
		} else if ("getmagmalist".equals(cmd)) {
			PageStats.record(123, "NewsMagma");
		} else if ("getnewslist".equals(cmd)) {
			PageStats.record(123, "NewsList");
		} else {
			PageStats.record(123, "NewsList");
		}

		// No key and type 0, so this fragment uses SubjectFocusAdapter and no date stamping.
		f.putArguments(cmd, null, 0);

		return f;
	}

	public static Fragment newInstance(String cmd, String keyId, int type) {
		NewsListFragment2 f = new NewsListFragment2();
		f.putArguments(cmd, keyId, type);
		return f;
	}

	private ArrayList markItemsRead(ArrayList list) {
		// Only types 1 and 2 carry date parts, so any other list is returned unchanged.
		if (isSingleType() || isAlbumType()) {
			for (int i = 0; i < list.size(); i++) {
				News item = (News) (list.get(i));
				item.clearDateParts();
			}
		}

		return list;
	}

	// Stamps the first item of each calendar day with its date.
	private ArrayList setDates(ArrayList list) {
		if (isSingleType() || isAlbumType()) {
			Calendar cal = Calendar.getInstance();
			// Starting at 0 means the first item is always stamped, since a day of month is never
			// 0.
			int lastDay = 0, lastMonth = 0, lastYear = 0;

			for (int i = 0; i < list.size(); i++) {
				News item = (News) (list.get(i));
				long time = item.getTimestamp();
				cal.setTimeInMillis(time);

				int day = cal.get(Calendar.DAY_OF_MONTH);
				int month = cal.get(Calendar.MONTH);
				int year = cal.get(Calendar.YEAR);

				// For items dated 5 March, 5 March and 4 March, only the first and third are
				// stamped.
				if (lastYear != year || lastMonth != month || day != lastDay) {
					int m = month;
					// Calendar.MONTH counts from 0, so March, reported as 2, is stored as 3.
					m++;

					item.setDateParts(year, m, day);
					lastDay = day;
					lastMonth = month;
					lastYear = year;
				}
			}
		}

		return list;
	}

	public static void openNews(FragmentActivity activity, News item) {
		// A null item opens nothing.
		if (item == null)
			return;

		// Every item past the null check is given share count 1 before routing.
		item.setShareCount(1);

		int type = item.getType();

		// Type values without a case open nothing.
		switch (type) {
		case 15:
			GIFActivity.start(activity, item);
			break;

		case 0:
		case 33:
			PlayerActivity.start(activity, item);
			break;

		case 3:
			PlayerActivity.start(activity, item);
			break;

		case 2:
			AlbumActivity.launch(activity, item);
			break;

		case 1:
		case 4:
		case 31:
		case 34:
		case 999:
		case 1111111:
			MainActivity2.start(activity, null, item);
			break;
		}
	}

	private void loadArguments() {
		Bundle args = getArguments();
		cmd = args.getString("cmd");
		keyId = args.getString("keyid");
		// type decides the adapter, the dividers and date stamping, and getInt gives 0 when it is
		// absent.
		type = args.getInt("type");
	}

	private void putArguments(String cmd, String keyId, int type) {
		Bundle args = new Bundle();
		args.putString("cmd", cmd);
		args.putString("keyid", keyId);
		args.putInt("type", type);
		setArguments(args);
	}

	final void setReloadVisible(boolean visible) {
		reloadLayout.setVisibility(visible ? 0 : 4);
	}

	private boolean isSingleType() {
		return type == 1;
	}

	private boolean isAlbumType() {
		return type == 2;
	}

	/**
	 * Reuses kept items when the fragment outlived its view; the adapter is rebuilt on the kept
	 * lists and the saved scroll position is applied once.
	 */
	protected void loadOrFetch() {
		if (items.size() > 0) {
			setupAdapter(items, pageItems);

			if (listState != null) {
				refreshList.getRefreshableView()
						.onRestoreInstanceState(listState);
				listState = null;
			}

			setLoadingState(false);
		} else {
			// Sets the flag directly; onActivityCreated shows the loading view just before calling
			// this.
			loading = true;
			requestPage(1, 20);
		}
	}

	protected void requestPage(int page, int pageSize) {
		requestTask = new HttpRequestTask(cmd, this, null, null);
		String url = UrlBuilder.buildListUrl(cmd, keyId, page, pageSize);
		requestTask.start(url);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Tells showItems to replace the list and rebuild the adapter when the next reply arrives.
		firstLoad = true;

		if (!isLoading()) {
			setLoadingState(true);
			requestPage(1, 20); // always refresh from the first page
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page is one past the last page received. Once it exceeds totalPages, nothing is
		// requested and only the footer indicator is closed; for example, page 3 with totalPages
		// 2. A pull-up while a request runs is closed the same way, so replies never overlap.
		if (page <= totalPages && !isLoading()) {
			firstLoad = false;
			// Set directly instead of through setLoadingState, so the loading view is not shown
			// for an append.
			loading = true;
			requestPage(page, 20);
		} else {
			// Posting runs onRefreshComplete on a later pass of the UI thread, which closes the
			// end indicator.
			refreshList.post(new ListRefreshTask(this));
		}
	}

	// Outside release builds, prepends one sample item of each type to the news list.
	protected void addTestData(ApiResult result, ArrayList items, ArrayList focusItems) {
		// Runs on every reply, appended pages included, and only for getnewslist; the samples land
		// at the top in reverse array order.
		if (!App.releaseMode && cmd.equals("getnewslist")) {
			String names[] = new String[] { "\u6d4b\u8bd5\u89c6\u9891\u7c7b\u578b",
					"\u6d4b\u8bd5\u56fe\u6587\u7c7b\u578b", "\u6d4b\u8bd5\u56fe\u96c6\u7c7b\u578b",
					"\u6d4b\u8bd5MAGMA", };
			int types[] = new int[] { 0, 1, 2, 15 };
			Calendar cal = Calendar.getInstance();

			String time = AppUtils.fullDateTimeFormat.format(cal.getTime());

			for (int i = 0; i < names.length; i++) {
				News news = new News();

				news.setId(i + "");
				news.setTimeText(time);
				news.setType(types[i]);
				news.setTitle(names[i]);

				items.add(0, news);
				focusItems.add(news);
			}

			// Replaces the parsed code with 200, whatever the server returned.
			result.code = 200;
		}
	}

	@Override
	public void onNewsClick(News news) {
		NewsListFragment2.openNews(getActivity(), news);
	}

	@Override
	public void onResult(String cmd, String json, int code) {
		// A reply to a task cancelled in onDestroyView is dropped, leaving the views untouched.
		if (!requestTask.isCancelled()) {
			ArrayList items = new ArrayList();
			ArrayList focusNews = new ArrayList();
			ApiResult result = ResponseParser.parsePagedNews(json, code, items,
					focusNews);

			addTestData(result, items, focusNews);

			if (result.isSuccess()) {
				// For example, a reply for page 1 with total 3 sets page to 2; once page 3
				// arrives, page is 4 and pull-ups request nothing.
				page = result.page + 1;
				totalPages = result.total;
				Logger.log("NewsList", "page: " + result.page + " total:"
						+ result.total);
				setReloadVisible(false);
				// Replaced on every success, appends included; only a first load passes it to a
				// newly built adapter.
				pageItems = focusNews;
				showItems(items);

				// Checked after showItems, so it reflects the combined list and not just this
				// reply.
				if (this.items.size() == 0) {
					LayoutInflater inflater = getLayoutInflater(null);
					AppUtils.setEmptyText(refreshList, inflater, null);
				}

				// Sends no message on success and the failure message below, for both pull
				// directions.
				AppUtils.setRefreshLabel(refreshList, Mode.BOTH, null);
			} else {
				String message = result.getMessage();
				AppUtils.setRefreshLabel(refreshList, Mode.BOTH, message);
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();

				// Stays until a tap starts a new first-page request through
				// ListReloadClickListener.
				setReloadVisible(true);
			}

			// Runs after success and failure alike, clearing requestTask and closing the pull
			// indicator.
			setLoadingState(false);
		}
	}

	protected void showItems(ArrayList items) {
		if (firstLoad) {
			// The reply's list is stamped and becomes the kept list that the new adapter is built
			// on.
			this.items = setDates(items);
			setupAdapter(this.items, pageItems);
		} else {
			ArrayList old = this.items;
			// Clearing before setDates lets the stamps be recomputed over the combined list. If
			// page 1 ends and page 2 starts on the same day, only the earlier item keeps its
			// stamp.
			markItemsRead(old);
			old.addAll(items);
			setDates(old);

			// Notifies whichever adapter setupAdapter built for this type.
			if (typeAdapter != null) {
				typeAdapter.notifyDataSetChanged();
			} else if (defaultAdapter != null) {
				defaultAdapter.notifyDataSetChanged();
			}
		}
	}

	protected void setupAdapter(ArrayList items, ArrayList focusItems) {
		FragmentActivity activity = getActivity();

		if (activity != null) {
			LayoutInflater inflater = LayoutInflater.from(activity);

			if (isSingleType() || isAlbumType()) {
				// The album adapter takes no banner list.
				typeAdapter = new SubjectAlbumAdapter(inflater, items, cmd);
				refreshList.setAdapter(typeAdapter);
			} else {
				// This fragment is passed as the OnNewsClickListener, along with type and cmd.
				defaultAdapter = new SubjectFocusAdapter(inflater, items,
						focusItems, this, type, cmd);
				refreshList.setAdapter(defaultAdapter);
			}

			refreshList.setVisibility(View.VISIBLE);
		}
	}

	public void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible ? 0 : 4);
	}

	protected void setLoadingState(boolean loading) {
		this.loading = loading;

		if (!loading) {
			// Once a reply is handled, no task is left for onDestroyView to cancel.
			requestTask = null;
			refreshList.onRefreshComplete();
		}

		setLoadingVisible(loading);
	}

	protected boolean isLoading() {
		return loading;
	}

	// ========== fragment life cycle ==========

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Re-read so that cmd is set for the empty-command check below.
		loadArguments();

		// BOTH enables pulling from the top and the bottom, routed to onPullDownToRefresh and
		// onPullUpToRefresh.
		refreshList.setMode(Mode.BOTH);
		refreshList.setOnRefreshListener(this);
		refreshList.setOnItemClickListener(this);

		refreshList.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.snow_progress));

		// Without a command no page can be requested, so only a toast shows and both the loading
		// and reload views are hidden.
		if (TextUtils.isEmpty(cmd)) {
			Toast.makeText(getActivity(), R.string.e_no_cmd, Toast.LENGTH_LONG)
					.show();
			setLoadingVisible(false);
			setReloadVisible(false);
		} else {
			setLoadingVisible(true);
			setReloadVisible(false);

			loadOrFetch();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Read first, because isSingleType below depends on type.
		loadArguments();

		View root = inflater.inflate(R.layout.fragment_news_list, null);

		refreshList = (PullToRefreshListView) root.findViewById(R.id.list);

		if (isSingleType()) {
			// Type 1 lists get no dividers and a transparent selector, color 0.
			refreshList.getRefreshableView().setDividerHeight(0);
			refreshList.getRefreshableView().setSelector(new ColorDrawable(0));
		}

		loadingView = root.findViewById(R.id.loading);
		reloadLayout = root.findViewById(R.id.reload_layout);

		ListReloadClickListener l = new ListReloadClickListener(this);
		reloadLayout.setOnClickListener(l);

		return root;
	}

	@Override
	public void onDestroyView() {
		if (requestTask != null) {
			// Cancelling marks the task so that onResult ignores its reply once this view is gone.
			requestTask.cancel(true);
		}

		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView lv = refreshList.getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		News item = (News) adapter.getItem(position);
		// Saves the scroll position before opening the item so onResume can restore it on return.
		listState = lv.onSaveInstanceState();
		openNews(getActivity(), item);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listState != null) {
			// Applied once, then cleared below, so a later resume does not jump back.
			refreshList.getRefreshableView().onRestoreInstanceState(listState);
		}

		listState = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (refreshList != null && refreshList.getRefreshableView() != null) {
			listState = refreshList.getRefreshableView()
					.onSaveInstanceState();
			outState.putParcelable("listState", listState);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null) {
			// Read back into listState for onResume to apply.
			listState = savedInstanceState.getParcelable("listState");
		}
	}
}
