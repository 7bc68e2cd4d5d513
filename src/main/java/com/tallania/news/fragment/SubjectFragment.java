/*
 * Shows one subject's news in an expandable list whose groups are all expanded and cannot be
 * collapsed. An answer button appears when the reply carries a poll with an id. onActivityCreated
 * reads the News from the arguments and calls loadData, which redraws kept groups or starts a
 * request through requestData. onResult parses the reply into groups and a Poll, then replaces
 * groups and redraws through showContent, or shows the reload layout on failure. Child clicks open
 * the tapped News, and the list's scroll state is saved and restored through listState.
 */
package com.tallania.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.tallania.news.App;
import com.tallania.news.adapter.OnNewsClickListener;
import com.tallania.news.adapter.SubjectListAdapter;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.model.NewsSection;
import com.tallania.news.model.Poll;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

public class SubjectFragment extends BaseFragment
	implements View.OnClickListener, ExpandableListView.OnChildClickListener,
	ExpandableListView.OnGroupClickListener, 
	OnNewsClickListener, HttpCallback {
	protected ExpandableListView expandableList;
	private SubjectListAdapter adapter;

	private String command;
	private View loadingView;
	private View reloadLayout;
	protected HttpRequestTask loadTask;
	/**
	 * NewsSection groups from the last successful reply; they outlive the views, so loadData can
	 * redraw them without a request.
	 */
	private ArrayList groups = new ArrayList();
	private News news;
	/**
	 * Set only from a reply whose Poll has an id; showContent shows the button layout whenever it
	 * is non-null.
	 */
	private Poll question;
	private View btnLayout;
	private View btnAnswer;
	private boolean loading;
	private Parcelable listState;
	
	/**
	 * Acts only outside release mode and only after a failed parse: it marks the result SC_OK,
	 * appends two sections of five fixed News items each, and sets a title and four options on the
	 * given Poll.
	 */
	private void fillSampleData(ApiResult response, Poll question, ArrayList groups) {
		if (App.releaseMode || response.isSuccess()) {
			return;
		}
		
		NewsSection section;
		News item;

		response.code = HttpStatus.SC_OK;
		ArrayList list = new ArrayList();
		for (int i = 0; i < 5; i++) {
			item = new News();
			item.setId("" + i);
			item.setTimeText("2014-02-12 08:00");
			item.setType(1);
			item.setTitle("湖人客场96-92险胜灰熊");
			
			list.add(item);
		}		
		section = new NewsSection();
		section.setName("新闻分组");
		section.setItems(list);
		groups.add(section);
		
		list = new ArrayList();
		for (int i = 0; i < 5; i++) {
			item = new News();
			item.setId("" + i);
			item.setTimeText("2014-02-12 08:00");
			item.setType(1);
			item.setTitle("图集湖人VS灰熊");
			
			list.add(item);
		}		
		section = new NewsSection();
		section.setName("图集分组");
		section.setItems(list);
		groups.add(section);
		
		question.setTitle("冰球起源于什么地方？");
		question.setOptions(new String[] {"选项A", "选项B", "选项C", "选项D"}, 
				new String[] {"1", "2", "3", "4"});
	}
	
	/**
	 * news is kept in this field and in the arguments, which a recreated fragment reads it back
	 * from; requestData uses it to choose getsubject and its id.
	 */
	public static SubjectFragment newInstance(News news) {
		SubjectFragment instance = new SubjectFragment();
		instance.news = news;
		Bundle args = new Bundle();
		args.putParcelable("news", news);
		instance.setArguments(args);
		return instance;
	}
	
	void setReloadVisible(boolean visible) {
		reloadLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Redraws from the field, so callers must set groups first.
	 */
	private void showContent() {
		if (question != null) {
			btnLayout.setVisibility(View.VISIBLE);
		}
		bindGroups(groups);
	}
	
	private void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}
	
	/**
	 * With groups kept from an earlier view, redraws them and applies a pending scroll state once;
	 * otherwise it shows the spinner and requests. An empty successful reply leaves groups empty,
	 * so the next call requests again.
	 */
	protected void loadData() {
		if (groups.size() > 0) {
			showContent();
			if (listState != null) {
				expandableList.onRestoreInstanceState(listState);
				listState = null;
			}
			setLoading(false);
		} else {
			setLoading(true);
			requestData();
		}
	}

	@Override
	public void onNewsClick(News news) {
		NewsListFragment2.openNews(getActivity(), news);
	}
	
	@Override
	public void onResult(String apiName, String response, int status) {
		// Replies to a cancelled task are dropped; when loadTask is already null, the reply is
		// still processed.
		if (loadTask != null && loadTask.isCancelled()) {
			return;
		}
		
		// getteamlist is handled the same way; any other api name only ends the loading state.
		if ("getsubject".equals(apiName) || "getteamlist".equals(apiName)) {
			ArrayList newsList = new ArrayList();
			Poll question = new Poll();
			// The parser receives both newsList and question to fill from one response.
			ApiResult result = ResponseParser.parseHome(response, status, newsList, question);
			fillSampleData(result, question, newsList);
			if (result.isSuccess()) {
				// A poll without an id leaves any earlier question in place.
				if (question.hasId()) {
					this.question = question;
				}
				// Replaces groups rather than merging them. The reload layout is not hidden here;
				// SubjectReloadListener hides it before reloading.
				this.groups = newsList;
				showContent();
			} else {
				setReloadVisible(true);
			}
		}
		setLoading(false);
	}
	
	/**
	 * Returns early with no activity. Otherwise it expands every group after setting the adapter,
	 * and since onGroupClick consumes clicks they stay open.
	 */
	protected void bindGroups(ArrayList groups) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new SubjectListAdapter(inflater, groups, this);
		expandableList.setAdapter(adapter);
		
		int count = groups.size();
		for (int i=0; i<count; i++) {
			expandableList.expandGroup(i);
		}
	}
	
	/**
	 * Clearing drops loadTask, so onDestroyView then has nothing to cancel.
	 */
	protected void setLoading(boolean requesting) {
		loading = requesting;
		if (!requesting) {
			loadTask = null;
		}
		loadingView.setVisibility(requesting ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * With a News, asks getsubject for that news id; without one, uses command with no id. Either
	 * name is what onResult later matches.
	 */
	protected void requestData() {
		String apiName;
		String mid = null;
		if (news != null) {
			apiName = "getsubject";
			mid = news.getId();
		} else {
			apiName = command;
		}
		loadTask = new HttpRequestTask(apiName, this, null, null); 
		String url = UrlBuilder.buildNewsUrl(apiName, mid, null);
		loadTask.start(url);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before loadData, since requestData chooses the api name from news.
		news = getArguments().getParcelable("news");

    	// Starts with the spinner and reload layout hidden; loadData turns the spinner on if it
    	// has to request.
    	setLoading(false);
    	setReloadVisible(false);
		loadData();
		
		com.stats.PageStats.record(123, "SubjectFragment");
		expandableList.setOnGroupClickListener(this);
		expandableList.setOnChildClickListener(this);
		expandableList.setSelector(R.drawable.list_selector);
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		// Returns false whether or not a News was found, leaving the click to the list's default
		// handling.
		News news = (News) adapter.getChild(groupPosition, childPosition);
		if (news == null) {
			return false;
		}
		
		NewsListFragment2.openNews(getActivity(), news);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_answer:
			break;
			
			default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_subject, null);
		
		btnLayout = v.findViewById(R.id.btn_layout);
		btnLayout.setVisibility(View.GONE);
		btnAnswer = v.findViewById(R.id.btn_answer);
		btnAnswer.setOnClickListener(this);
		
        loadingView = v.findViewById(R.id.loading);
        reloadLayout = v.findViewById(R.id.reload_layout);
        reloadLayout.setOnClickListener(new SubjectReloadListener(this));
        
		expandableList = (ExpandableListView) v.findViewById(R.id.list);
		return v;
	}

	@Override
	public void onDestroyView() {
		cancelLoad();
		super.onDestroyView();
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		// Consuming every group click keeps the groups expanded by bindGroups from collapsing.
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// 恢复列表之前的滚动位置
		if (listState != null) {
			expandableList.onRestoreInstanceState(listState);
		}
		// Cleared even when unused, so a state is applied at most once.
		listState = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (expandableList != null) {
			// Also kept in the field for a view rebuilt while the fragment lives on.
			listState = expandableList.onSaveInstanceState();
			outState.putParcelable("listState", listState);
		}
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// Applied later by onResume, since loadData has already run in onActivityCreated.
			listState = savedInstanceState.getParcelable("listState"); 
		}
	}
}
