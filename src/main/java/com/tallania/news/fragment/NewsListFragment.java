/*
 * Lists the user's own posts (getmypost) with pull-to-refresh paging and deletes a post after
 * confirmation (delmypost). Both requests share one task, one loading flag and onResult, which
 * dispatches on the command. Pulling down reloads page 1 and replaces the list; pulling up appends
 * the next page until page passes totalPages. The list scroll position is kept in listState across
 * opening an item, pausing and saving instance state.
 */
package com.tallania.news.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.App;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.DialogHelper;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import org.fenvedor.library.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NewsListFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnRefreshListener2, HttpCallback {

	/**
	 * Next page to request, starting at 1; onResult sets it to the reply's page plus one.
	 */
	protected int page = 1;
	protected int totalPages = 0;
	protected ArrayList newsList = new ArrayList();
	/**
	 * True makes showNews replace the list and build a new adapter; false makes it append.
	 */
	protected boolean firstPage = true;

	private boolean loading;

	protected PullToRefreshListView listView;
	private View loadingView;
	private View reloadLayout;

	private Parcelable listState;

	protected HttpRequestTask task;

	private String cmd;

	/**
	 * The item a delmypost request is running for, removed from newsList when the server confirms.
	 */
	private News pendingNews;

	private NewsAdapter adapter;

	public static NewsListFragment newInstance() {
		NewsListFragment fragment = new NewsListFragment();
		fragment.initArguments("getmypost", null, 0);
		return fragment;
	}

	private void initArguments(String cmd, String category, int type) {
		Bundle args = new Bundle();
		args.putString("cmd", cmd);
		setArguments(args);
	}

	final void setReloadVisible(boolean visible) {
		reloadLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	private void readCmd() {
		Bundle args = getArguments();
		cmd = args.getString("cmd");
	}

	private void finishRefresh() {
		// Posting through the list's message queue ends the refresh indicator after the current
		// pull callback returns, for pulls that start no request.
		listView.post(new RefreshRunnable(this));
	}

	protected void loadNews(int page, int pageSize) {
		task = new HttpRequestTask(cmd, this, null, null);
		String url = UrlBuilder.buildUserListUrl(cmd, null, page, pageSize);
		task.start(url);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// A pull while a request runs is ignored; only the refresh indicator is closed.
		if (!isLoading()) {
			firstPage = true;
			setLoading(true);
			loadNews(1, 20);
		} else {
			finishRefresh();
		}
	}

	// Inserts sample entries of each news type at the top of the list
	protected void fillDemoNews(ApiResult result, ArrayList list, ArrayList allArray) {
		// Demo entries are added only outside release mode, and only for the getmypost command.
		if (App.releaseMode)
			return;
		if (cmd.equals("getmypost")) {
			String[] titles = { "测试视频类型", "测试图文类型",
					"测试图集类型", "测试MAGMA" };

			int[] types = new int[] { 0, 1, 2, 15 };

			Calendar cal = Calendar.getInstance();
			Date d0 = cal.getTime();
			String date0 = AppUtils.fullDateTimeFormat.format(d0);

			for (int i = 0; i < titles.length; i++) {
				News news = new News();
				news.setId("" + i);
				news.setTimeText(date0);
				news.setType(types[i]);
				news.setTitle(titles[i]);
				// Each entry goes to index 0, so they end up in reverse: the type 15 entry is
				// first and type 0 is fourth.
				list.add(0, news);
				allArray.add(news);
			}
			// Forcing code 200 makes the result count as a success even when the server call
			// failed.
			result.code = 200;
		}
	}

	@Override
	public void onResult(String cmd, String result, int statusCode) {
		// Replies that come back after onDestroyView cancelled the task are ignored.
		if (task.isCancelled())
			return;

		if (cmd.equals("getmypost")) {
			ArrayList list = new ArrayList();
			ArrayList allArray = new ArrayList();
			ApiResult r = ResponseParser.parsePagedNews(result, statusCode, list, allArray);
			fillDemoNews(r, list, allArray);
			if (r.isSuccess()) {
				// Worked example: a reply for page 1 sets page to 2, so the next pull-up asks for
				// page 2.
				page = r.page + 1;
				totalPages = r.total;
				Logger.debug("NewsList", "page: " + r.page + " total:" + r.total);
				setReloadVisible(false);
				showNews(list);
				// After a first-page load, newsList is the new list, so this checks whether the
				// reply had no items at all.
				if (newsList.size() == 0) {
					LayoutInflater lf = getLayoutInflater(null);
					AppUtils.setEmptyText(listView, lf, null);
				}
				AppUtils.setRefreshLabel(listView, Mode.BOTH, null);
			} else {
				String msg = r.getMessage();
				AppUtils.setRefreshLabel(listView, Mode.BOTH, msg);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				setReloadVisible(true);
			}
		} else if (cmd.equals("delmypost")) {
			ApiResult res = ResponseParser.parseResult(result, statusCode);
			if (res.isSuccess()) {
				// newsList is the same list the adapter was built with, so removing the item and
				// notifying updates the rows.
				newsList.remove(pendingNews);
				pendingNews = null;
				adapter.notifyDataSetChanged();
				DialogHelper.showAlertDialog(getActivity(), "删除成功",
						null, 0, null, null);
			} else{
				DialogHelper.showAlertDialog(getActivity(), res.getMessage(),
						null, 0, null, null);
			}

		}
		// Clears the loading flag, drops the task and ends any refresh indicator for both
		// commands.
		setLoading(false);
	}

	protected void showNews(ArrayList items) {
		// Replacing the list also replaces the adapter, so the adapter always holds the current
		// newsList.
		if (firstPage) {
			newsList = items;
			this.setupAdapter(newsList, null);
		} else {
			this.newsList.addAll(items);
			this.adapter.notifyDataSetChanged();
		}
	}

	protected void setupAdapter(ArrayList list, ArrayList extras) {
		FragmentActivity activity = getActivity();
		// With no activity, no adapter is built and the list view is left as it was.
		if (activity != null) {
			LayoutInflater lf = LayoutInflater.from(activity);
			adapter = new NewsAdapter(this, lf, list);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
	}

	public void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void restoreOrLoad() {
		// When items survive a view rebuild, they are shown again without a request and any saved
		// scroll position is applied.
		if (newsList.size() > 0) {
			setupAdapter(newsList, null);
			if (listState != null) {
				listView.getRefreshableView().onRestoreInstanceState(listState);
				listState = null;
			}
			setLoading(false);
		} else {
			// The flag is set directly; the loading view is already visible from
			// onActivityCreated.
			loading = true;
			loadNews(1, 20);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Worked example: with totalPages 3, after page 3 loads page becomes 4, and 4 > 3 stops
		// further requests.
		if (page > totalPages) {
			finishRefresh();
			return;
		}
		if (!isLoading()) {
			firstPage = false;
			setLoading(true);
			loadNews(page, 20);
		} else {
			finishRefresh();
		}
	}

	protected void setLoading(boolean loading) {
		this.loading = loading;
		if (!loading) {
			task = null;
			// Also ends the pull-to-refresh animation whenever a request finishes.
			listView.onRefreshComplete();
		}
		setLoadingVisible(loading);
	}

	protected boolean isLoading() {
		return loading;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		readCmd();
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(this);

		listView.setOnItemClickListener(this);

		listView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.snow_progress));
		// Without a command nothing is requested; a toast reports it and the loading and reload
		// views are hidden.
		if (TextUtils.isEmpty(cmd)) {
			Toast.makeText(getActivity(), R.string.e_no_cmd, Toast.LENGTH_LONG)
					.show();
			setLoadingVisible(false);
			setReloadVisible(false);
		} else {
			setLoadingVisible(true);
			setReloadVisible(false);
			restoreOrLoad();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news_list, null);

		listView = (PullToRefreshListView) view.findViewById(R.id.list);
		loadingView = view.findViewById(R.id.loading);
		reloadLayout = view.findViewById(R.id.reload_layout);
		reloadLayout.setOnClickListener(new ReloadClickListener(this));

		return view;
	}

	@Override
	public void onDestroyView() {
		if (task != null) {
			task.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView parent, View itemView, int position,
			long id) {
		ListView lv = listView.getRefreshableView();
		ListAdapter listAdapter = lv.getAdapter();
		News ni = (News) listAdapter.getItem(position);
		// The scroll position is saved before leaving so onResume can restore it when the user
		// comes back.
		listState = lv.onSaveInstanceState();
		NewsListFragment2.openNews(getActivity(), ni);
	}

	void confirmDelete(News news) {
		String msg = "您确定要删除这条新闻吗？\n《" + news.getTitle() + "》";
		DeleteClickListener dcl = new DeleteClickListener(this, news);
		DialogHelper.showAskDialog(getActivity(), msg, null, null, 0,
				dcl, null);
	}

	void deleteNews(News news) {
		// A delete is refused while any list or delete request runs, since they share the task
		// field and onResult.
		if (isLoading())
			return;
		setLoading(true);
		pendingNews = news;
		task = new HttpRequestTask("delmypost", this, null, null);
		String url = UrlBuilder.buildUserUrl("delmypost",
				news.getId(), null);
		task.start(url);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The state is applied once and then cleared, so a later resume does not jump back to an
		// old position.
		if (listState != null) {
			listView.getRefreshableView().onRestoreInstanceState(listState);
		}
		listState = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The state is saved under "listState"; onViewStateRestored reads it back and onResume or
		// restoreOrLoad applies it.
		if (listView != null && listView.getRefreshableView() != null) {
			listState = listView.getRefreshableView().onSaveInstanceState();
			outState.putParcelable("listState", listState);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null) {
			listState = savedInstanceState.getParcelable("listState");
		}
	}

}
