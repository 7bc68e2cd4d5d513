/*
 * Shows a pull-to-refresh list of authors fetched with the command passed to newInstance.
 * onActivityCreated reads that command and calls loadData, which either redraws items kept from an
 * earlier view or starts an HttpRequestTask. The reply arrives in onResult, which parses it,
 * replaces items through updateList and ends the request with setRequesting(false). The loading
 * flag and loadTask are shared by these calls, so a pull to refresh is ignored while a request is
 * open. Clicking an author saves the list's scroll state in listState and opens that author's
 * diary list; onResume, onViewStateRestored and loadData put the scroll state back.
 */
package com.tallania.news.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.adapter.AdapterCallback;
import com.tallania.news.adapter.AuthorAdapter;
import com.tallania.news.luan.R;
import com.tallania.news.model.Author;
import com.tallania.news.model.Diary;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;

import org.apache.http.HttpStatus;

import java.util.ArrayList;
import java.util.Calendar;

public class AuthorListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnRefreshListener,
		AdapterCallback, HttpCallback  {
	/**
	 * Set by requestData and cleared by setRequesting(false); onDestroyView cancels it so that
	 * onResult drops a late reply.
	 */
	protected HttpRequestTask loadTask;

	private AuthorAdapter adapter;
	private boolean loading;
	private String cmd;
	private View reloadLayout;
	private View loadingView;
	protected PullToRefreshListView listView;
	/**
	 * Raw list of Author objects that outlives the views, so a recreated view lets loadData redraw
	 * it without a new request.
	 */
	protected ArrayList items = new ArrayList();
	/**
	 * Scroll state of the inner ListView, saved on item click and in onSaveInstanceState, then
	 * applied once and cleared by onResume or loadData.
	 */
	private Parcelable listState;
	
	/**
	 * The command goes into the arguments, which the framework keeps across recreation;
	 * onActivityCreated reads it back into cmd.
	 */
	public static AuthorListFragment newInstance(String command) {
		AuthorListFragment instance = new AuthorListFragment();
		Bundle args = new Bundle();
		args.putString("cmd", command);		
		instance.setArguments(args);
		return instance;
	}
	
	/**
	 * Acts only outside release mode and only after a failed parse: it adds eight authors with
	 * fixed text, each with a Diary whose time moves forward a random 0 to 119 minutes from the
	 * previous one, plus random love and view counts, then marks the result with SC_OK.
	 */
	private void fillSampleData(ApiResult response, ArrayList items) {
		if (App.releaseMode || response.isSuccess()) {
			return;
		}
		Calendar cal = Calendar.getInstance();
		Author author;
		Diary diaryItem;
		for (int i = 0; i < 8; i++) {
			author = new Author();
			author.setName("张三梓");
			author.setTitle("特约评论员");
			
			diaryItem = new Diary();
			diaryItem.setTitle("宣传片拍了一天，腿走丢了");
			cal.add(Calendar.MINUTE, (int)(Math.random()*120));
			diaryItem.setTimestamp(cal.getTimeInMillis());
			diaryItem.setImages(new String[] {""});
			diaryItem.setLoveCount((int)(Math.random()*100000));
			diaryItem.setViewCount((int)(Math.random()*1000000));
			
			author.setDiary(diaryItem);
			
			items.add(author);
		}
		
		response.code = HttpStatus.SC_OK;
	}
	
	void setReloadVisible(boolean requestFailed) {
		reloadLayout.setVisibility(requestFailed ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * With items already held, redraws them, applies any saved scroll position once and ends the
	 * loading state without a network call; with an empty list it requests. An empty but
	 * successful reply therefore leads to a new request the next time this runs.
	 */
	protected void loadData() {
		if (items.size() > 0) {
			showList(items);

			if (listState != null) {
				listView.getRefreshableView().onRestoreInstanceState(listState);
				listState = null;
			}

			setRequesting(false);
		} else {
			// Set before the request so that onRefresh ignores pulls until setRequesting(false)
			// runs.
			loading = true;
			requestData();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull during an open request is dropped; the pull header is reset when that request
		// ends.
		if (!isLoading()) {
			loading = true;
			requestData();
		}
	}
	
	@Override
	public void onResult(String apiName, String response, int status) {
		// A reply to a cancelled task is ignored entirely, including the setRequesting call at the
		// end.
		if (!loadTask.isCancelled()) {
			// Author and reporter commands parse the same way; the cmd passed to newInstance
			// decides which one is sent.
			if ("getauthorlist".equals(apiName) || "getreporterlist".equals(apiName)) {			
				ArrayList newsList = new ArrayList();
				ApiResult result = ResponseParser.parseAuthors(response, status, newsList);
				fillSampleData(result, newsList);
				if (result.isSuccess()) {
					setReloadVisible(false);
					updateList(newsList);
					
					AppUtils.setRefreshLabel(listView, Mode.BOTH, null);
					
					// Records under a fixed key that the author list has been read.
					App.getInstance().getReadTracker().markRead("date_author");
				} else {
					String errorMsg = result.getMessage();
					AppUtils.setRefreshLabel(listView, Mode.BOTH, errorMsg);
					setReloadVisible(true);
				}
			} else if ("postlove".equals(apiName)) {
				ResponseParser.parseResult(response, status).isSuccess();
			}
			// Reached for every reply that was not cancelled, whether success, failure or another
			// api name, so the loading flag and spinner are cleared.
			setRequesting(false);
		}
	}
	
	/**
	 * Builds a new adapter over the given list each time. Returns early when the fragment has no
	 * activity, leaving the list as it was.
	 */
	protected void showList(ArrayList list) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		adapter = new AuthorAdapter(getActivity(), list, this);
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
	}
	
	public void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * cmd serves both as the task's api name, which onResult matches, and as the command in the
	 * URL.
	 */
	protected void requestData() {
		loadTask = new HttpRequestTask(cmd, this, null, null); 
		String url = UrlBuilder.buildNewsUrl(cmd, null, null);
		loadTask.start(url);
	}
	
	/**
	 * Replaces items instead of appending, so a refresh shows only the latest reply.
	 */
	protected void updateList(ArrayList list) {
		items = list; 
		showList(items);
	}
	
	/**
	 * Clearing drops loadTask, so onDestroyView then has nothing to cancel, and tells the
	 * pull-to-refresh view that the refresh is done.
	 */
	protected void setRequesting(boolean requesting) {
		loading = requesting;
		if (!requesting) {
			loadTask = null;
			listView.onRefreshComplete();
		}
		setLoadingVisible(requesting);
	}
	
	protected boolean isLoading() {
		return loading;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Bundle args = getArguments();
		// Must be read before loadData, because requestData builds the URL from cmd.
		cmd = args.getString("cmd");
				
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.snow_progress));
		
		setLoadingVisible(true);
		setReloadVisible(false);
		loadData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list starts invisible and shows only once showList sets an adapter.
		View v = inflater.inflate(R.layout.fragment_author_list, null);

		listView = (PullToRefreshListView) v.findViewById(R.id.list);
        View emptyView = inflater.inflate(R.layout.empty_layout, null);
        listView.setEmptyView(emptyView);
        listView.setVisibility(View.INVISIBLE);
        
        loadingView = v.findViewById(R.id.loading);
        reloadLayout = v.findViewById(R.id.reload_layout);
        reloadLayout.setOnClickListener(new RetryClickListener(this));
		
		return v;
	}

	@Override
	public void onDestroyView() {
		// Cancelling makes onResult ignore a reply that arrives after the views are gone.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		ListView list = listView.getRefreshableView();
        Author author = (Author) list.getAdapter().getItem(position); 
		// Saved before leaving, so the list comes back at the same place when this fragment
		// returns.
		listState = list.onSaveInstanceState();

		// 打开该作者的全部微语
		MainActivity.showFragment(DiaryListFragment.newInstance(author));
	}

	@Override
	public void onResume() {
		super.onResume();

		// 恢复列表之前的滚动位置
		if (listState != null) {
			listView.getRefreshableView().onRestoreInstanceState(listState);
		}
		// Cleared in either case, so an old state is applied at most once.
		listState = null;
		
		com.stats.PageStats.record(123, "AuthorListFragment");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (listView != null && listView.getRefreshableView() != null) {
			// Also kept in the field, so loadData can apply it if the fragment lives on while its
			// view is rebuilt.
			listState = listView.getRefreshableView().onSaveInstanceState();
			outState.putParcelable("listState", listState);
		}
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// This runs after onActivityCreated has called loadData, so state from the bundle is
			// applied by onResume.
			listState = savedInstanceState.getParcelable("listState"); 
		}
	}
}
