/*
 * Shows news or category items in a three-column pull-to-refresh grid, fetched twenty per page,
 * with a banner list above it. The first display, both pull directions and the reload layout all
 * start requests through requestPage, and onResult receives the HttpRequestTask reply. onResult
 * parses the reply, advances page and totalPages, and hands the items to showItems, which replaces
 * or appends depending on firstLoad. setLoadingState keeps the loading flag, requestTask and the
 * pull indicator in step, and the loading flag keeps pulls from starting a second request. Scroll
 * position is kept in listState across item clicks and saved state, and applied once.
 */
package com.tallania.news.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tallania.news.App;
import com.tallania.news.adapter.NewsGridAdapter;
import com.tallania.news.adapter.OnNewsClickListener;
import com.tallania.news.luan.R;
import com.tallania.news.model.Category;
import com.tallania.news.model.News;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import com.tallania.news.view.FocusListView;
import org.fenvedor.library.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class NewsGridFragment extends BaseFragment implements OnItemClickListener,
		OnRefreshListener<GridView>, OnNewsClickListener, HttpCallback {

	/**
	 * Selects the endpoint in requestPage and the parser in onResult, where a "getcate" reply is
	 * turned into category tiles.
	 */
	private String cmd;
	private String keyId;
	protected PullToRefreshGridView refreshGrid;

	private FocusListView focusList;
	private View loadingView;
	private View reloadLayout;
	/**
	 * Set by setLoadingState; while true, onRefresh starts no request and only closes the pull
	 * indicator.
	 */
	private boolean loading;

	private NewsGridAdapter adapter;
	/**
	 * Grid scroll state saved on item click and on instance save; loadOrFetch and onResume apply
	 * it once and clear it.
	 */
	private Parcelable listState;
	protected HttpRequestTask requestTask;

	/**
	 * Next page to request, one past the last page received; a reply for page 1 sets it to 2.
	 */
	protected int page = 1;
	/**
	 * Copied from the reply's total and compared with page; it is 0 before any reply, so a pull
	 * from the end requests nothing until then.
	 */
	protected int totalPages = 0;
	protected ArrayList items = new ArrayList();
	protected ArrayList focusItems = new ArrayList();
	/**
	 * Tells showItems to replace items and rebuild the adapter instead of appending, and tells
	 * onResult to take the new banner items.
	 */
	protected boolean firstLoad = true;

	final void setReloadVisible(boolean visible) {
		// 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden layout keeps its space.
		reloadLayout.setVisibility(visible ? 0 : 4);
	}

	public static Fragment newInstance(String cmd, String keyId, int type) {
		NewsGridFragment f = new NewsGridFragment();
		f.putArguments(cmd, keyId, type);
		return f;
	}

	// ========== for Arguments / DATA ==========

	private void loadArguments() {
		// Requires the Bundle set by newInstance; onCreateView calls this before any request is
		// built.
		Bundle args = getArguments();
		cmd = args.getString("cmd");
		keyId = args.getString("keyid");
	}

	private void putArguments(String cmd, String keyId, int type) {
		Bundle args = new Bundle();
		args.putString("cmd", cmd);
		args.putString("keyid", keyId);
		args.putInt("type", type);
		setArguments(args);
	}

	private void refreshLater() {
		// Posting runs onRefreshComplete on a later pass of the UI thread instead of inside the
		// refresh callback.
		refreshGrid.post(new GridRefreshTask(this));
	}

	/**
	 * The fragment instance and its items outlive onDestroyView, so a recreated view reuses them,
	 * banner included, instead of fetching again. A saved scroll position is applied once and then
	 * dropped.
	 */
	protected void loadOrFetch() {
		if (items.size() > 0) {
			setupAdapter(items, focusItems);
			focusList.setFocusList(focusItems);
			if (listState != null) {
				refreshGrid.getRefreshableView().onRestoreInstanceState(listState);
				listState = null;
			}
			setLoadingState(false);
		} else {
			setLoadingState(true);
			// With no kept items, the loading view is shown and the first page of 20 is fetched.
			requestPage(1, 20);
		}
	}

	protected void requestPage(int page, int pageSize) {
		// Each call replaces requestTask; onResult checks this task's cancelled flag and
		// onDestroyView cancels it.
		requestTask = new HttpRequestTask(cmd, this, null, null);
		String url = UrlBuilder.buildListUrl(cmd, keyId, page, pageSize);
		requestTask.start(url);
	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		// Only one request runs at a time. A pull from either end during loading just closes the
		// indicator. A pull from the end appends the next page while there is one; a pull from the
		// start reloads the first page.
		boolean fromEnd = refreshView.getCurrentMode() == Mode.PULL_FROM_END;
		if (!isLoading() && (!fromEnd || page <= totalPages)) {
			// For example, page 3 with totalPages 2 sends a pull from the end to refreshLater,
			// while page 2 with totalPages 2 appends page 2.
			firstLoad = !fromEnd;
			setLoadingState(true);
			requestPage(fromEnd ? page : 1, 20);
		} else {
			refreshLater();
		}
	}

	// Outside release builds, prepends one sample item of each type to the news list.
	protected void addTestData(ApiResult result, ArrayList items, ArrayList focusItems) {
		// Runs on every reply, appended pages included, and only for the getnewslist command.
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

				// Inserting at index 0 each time leaves the four samples at the top in reverse
				// array order, while focusItems gets them in array order.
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
		// A reply to a task cancelled in onDestroyView is dropped, so none of the views below are
		// touched.
		if (!requestTask.isCancelled()) {
			ApiResult result;

			// Fresh lists for each reply; showItems adopts them on a first load and appends them
			// otherwise.
			ArrayList items = new ArrayList();
			ArrayList focusNews = new ArrayList();

			if (cmd.equals("getcate")) {
				ArrayList categories = new ArrayList();
				result = ResponseParser.parseCategories(json, code, categories);

				if (result.isSuccess()) {
					for (int i = 0; i < categories.size(); i++) {
						News item = new News();
						Category c = (Category) categories.get(i);

						item.setId(c.getId());
						item.setImage(c.getImage());
						item.setTitle(c.getName());
						// 999 is one of the types that openNews routes to MainActivity2.
						item.setType(999);
						items.add(item);
					}
				}
			} else {
				result = ResponseParser.parsePagedNews(json, code, items,
						focusNews);
			}

			addTestData(result, items, focusNews);

			if (result.isSuccess()) {
				// For example, a reply for page 2 with total 5 sets page to 3 and totalPages to 5.
				page = result.page + 1;
				totalPages = result.total;
				Logger.log("NewsGrid", "page: " + result.page + " total:"
						+ result.total);
				setReloadVisible(false);
				// Only a first page carries the banner; a later page keeps the one shown.
				if (firstLoad) {
					focusItems = focusNews;
				}
				showItems(items);
				focusList.setFocusList(focusNews);
			} else {
				String message = result.getMessage();
				// The failure message is also set as the pull indicator's last-updated label.
				refreshGrid.getLoadingLayoutProxy().setLastUpdatedLabel(
						message);
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();

				// The reload layout stays until a tap on it starts a new first-page request
				// through GridReloadClickListener.
				setReloadVisible(true);
			}

			// Runs after success and failure alike, clearing requestTask and closing the pull
			// indicator.
			setLoadingState(false);
		}
	}

	protected void showItems(ArrayList items) {
		if (firstLoad) {
			// The reply's list becomes the kept list, so later appends through addAll go into the
			// list this adapter was built with.
			this.items = items;
			setupAdapter(this.items, focusItems);
		} else {
			this.items.addAll(items);

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		// Checks the combined list, so an append that adds nothing to non-empty items leaves the
		// grid as it is.
		if (this.items.size() == 0) {
			LayoutInflater inflater = getLayoutInflater(null);
			AppUtils.setEmptyText(refreshGrid, inflater, null);
		}
	}

	protected void setupAdapter(ArrayList items, ArrayList focusItems) {
		FragmentActivity activity = getActivity();

		// A detached fragment has no activity; then nothing is built and adapter keeps its
		// previous value.
		if (activity != null) {
			LayoutInflater inflater = LayoutInflater.from(activity);

			if (items.size() == 0) {
				String empty = getString(R.string.e_no_data);
				AppUtils.setEmptyText(refreshGrid, inflater, empty);
			}

			adapter = new NewsGridAdapter(inflater, items);

			refreshGrid.setAdapter(adapter);
			refreshGrid.setVisibility(View.VISIBLE);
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
			refreshGrid.onRefreshComplete();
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

		// BOTH enables pulling from the start and the end; onRefresh tells them apart by the
		// current mode.
		refreshGrid.setMode(Mode.BOTH);
		refreshGrid.setOnRefreshListener(this);
		refreshGrid.setOnItemClickListener(this);

		refreshGrid.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.snow_progress));

		setReloadVisible(false);

		// Reuses kept items when the fragment outlived its previous view, and otherwise starts the
		// first request.
		loadOrFetch();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Arguments are read here so cmd and keyId are set before onActivityCreated builds the
		// first request.
		loadArguments();

		View root = inflater.inflate(R.layout.fragment_news_grid, null);

		refreshGrid = (PullToRefreshGridView) root.findViewById(R.id.gridView);
		GridView gridView = refreshGrid.getRefreshableView();
		gridView.setNumColumns(3);

		focusList = (FocusListView) root.findViewById(R.id.focusview);
		loadingView = root.findViewById(R.id.loading);
		reloadLayout = root.findViewById(R.id.reload_layout);

		reloadLayout.setOnClickListener(new GridReloadClickListener(this));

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
		GridView gridView = refreshGrid.getRefreshableView();
		ListAdapter adapter = gridView.getAdapter();
		News item = (News) adapter.getItem(position);
		// Saves the scroll position before opening the item so onResume can restore it on return.
		listState = gridView.onSaveInstanceState();
		NewsListFragment2.openNews(getActivity(), item);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (listState != null) {
			// Applied once, then cleared below, so a later resume does not jump back to it.
			refreshGrid.getRefreshableView().onRestoreInstanceState(listState);
		}

		listState = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (refreshGrid != null && refreshGrid.getRefreshableView() != null) {
			listState = refreshGrid.getRefreshableView()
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
