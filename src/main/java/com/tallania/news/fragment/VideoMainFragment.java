/*
 * Loads video categories with a getcate request and shows each one as a tab whose page is a
 * NewsListFragment2 listing that category's videos. onActivityCreated starts loadCategories;
 * onResult sets an optional background image from the result's data and rebuilds the tabs through
 * showCategories, or shows a toast and the reload layout. loadTask doubles as the in-flight flag,
 * so a second loadCategories call is ignored until setLoading(false) or onDestroyView clears it.
 * onPageSelected scrolls the tab strip so that the selected tab is in view.
 */
package com.tallania.news.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.App;
import com.tallania.news.MainActivity;
import com.tallania.news.adapter.TabPagerAdapter;
import com.tallania.news.luan.R;
import com.tallania.news.model.Category;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;

import org.apache.http.HttpStatus;

import java.util.ArrayList;

public class VideoMainFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, HttpCallback {
	private TabPagerAdapter pagerAdapter;
	private TabHost tabHost;
	private ViewPager pager;
	private ImageView bgImage;
	private HorizontalScrollView scrollView;
	private View noGameView;
	private View loadingView;
	private View reloadLayout;
	private HttpRequestTask loadTask;
	
	public static VideoMainFragment newInstance() {
		return new VideoMainFragment();
	}
	
	/**
	 * The tab widget starts hidden; showCategories shows it only when there are two or more
	 * categories.
	 */
	private void initViews(View v) {
		bgImage = (ImageView) v.findViewById(R.id.img_bg);
		
		tabHost = (TabHost) v.findViewById(android.R.id.tabhost);
		tabHost.setup();
		TabWidget widget = tabHost.getTabWidget();
		widget.setDividerDrawable(null);
		tabHost.getTabWidget().setVisibility(View.GONE);
		
		pager = (ViewPager) v.findViewById(R.id.pager);
		scrollView = (HorizontalScrollView) v.findViewById(R.id.scroll);
		
		noGameView = v.findViewById(R.id.no_game);
		loadingView = v.findViewById(R.id.loading);
		loadingView.setVisibility(View.INVISIBLE);
		
		reloadLayout = v.findViewById(R.id.reload_layout);
        reloadLayout.setOnClickListener(new VideoReloadListener(this));
	}
	
	/**
	 * Outside release mode, a failed parse is marked with SC_OK; no entries are added, so
	 * categories stays as parsed.
	 */
	private void markTestStatus(ApiResult response, ArrayList categories) {
		if (App.releaseMode || response.isSuccess()) {
			return;
		}
		
		response.code = HttpStatus.SC_OK;
	}
	
	/**
	 * Clears the old adapter's tabs before building a new one, so a reload does not stack tabs.
	 * Each tab gets arguments with the category id under keyid and the fixed command getvideolist.
	 */
	private void showCategories(ArrayList categories) {
		if (pagerAdapter != null) {
			pagerAdapter.clearTabs();
		}
		pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), tabHost, pager, this);

		for(int i=0; i<categories.size(); i++) {
			Category category = (Category) categories.get(i);
			String headline = category.getName();
			LayoutInflater inflater = getActivity().getLayoutInflater();
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.category_item, null);
			TextView tview = (TextView)view.findViewById(R.id.tv_title);
			tview.setText(headline);
			
			// The category name is also the tab tag, so two categories with the same name give
			// tabs with the same tag.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(headline).setIndicator(view);
			Bundle args = new Bundle();
			String catId = category.getId(); 
			args.putString("keyid", catId);
			args.putString("cmd", "getvideolist");
			pagerAdapter.addTab(tabSpec, NewsListFragment2.class, args);
		}
		pagerAdapter.notifyDataSetChanged();
		
		// Zero categories shows the empty view; one keeps the tab strip hidden, since there is
		// nothing to switch to; two or more show it.
		int count = categories.size();
		if (count == 0) {
			noGameView.setVisibility(View.VISIBLE);
		} else if (count != 1) {
			tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
	}
	
	final void setReloadVisible(boolean visible) {
		reloadLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	private boolean isLoading() {
		return loadTask != null;
	}
	
	final void loadCategories() {
		if (isLoading()) {
			return;
		}
		
		setLoading(true);
		loadTask = new HttpRequestTask("getcate", this, null, null);
		String url = UrlBuilder.buildNewsUrl("getcate", null, null);
		loadTask.start(url);
	}
	
	private void setLoading(boolean loading) {
		setLoadingVisible(loading);
		if (!loading) {
			loadTask = null;
		}
	}
	
	@Override
	public void onResult(String apiName, String response, int status) {
		if (loadTask.isCancelled()) {
			return;
		}
		
		ArrayList categories = new ArrayList();
		ApiResult result = ResponseParser.parseCategories(response, status, categories);
		markTestStatus(result, categories);
		if (result.isSuccess()) {
			// The result's data field carries the background image URL; an empty or null value
			// leaves the image unchanged.
			String bgImageUrl = result.data;
			if(!TextUtils.isEmpty(bgImageUrl)) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(bgImageUrl, bgImage);
			}
			showCategories(categories);
		} else {
			String errorMsg = result.getMessage();
			Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
			setReloadVisible(true);
		}
		// Runs after both branches and clears loadTask, so the reload button can start a new
		// request.
		setLoading(false);
	}
	
	public void setLoadingVisible(boolean visible) {
		loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		com.stats.PageStats.record(123, "VideoMain");
		noGameView.setVisibility(View.INVISIBLE);
		onPauseFragment();
		
		setReloadVisible(false);
		loadCategories();
	}
	
	@Override
	public void onClick(View v) {
        // Every click that reaches this listener toggles the main activity's menu.
        MainActivity.getInstance().toggleMenu();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_video_list_main, null);
		initViews(v);		
		return v;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		// The first tab is shown by scrolling back to the start.
		if (pos <= 0) {
			scrollView.scrollTo(0, 0);
			return;
		}
		TabWidget widget = tabHost.getTabWidget();
		View tabView = widget.getChildTabViewAt(pos);
		int tabLeft=tabView.getLeft();
		int tabRight=tabView.getRight();
		
		final int scrollX = scrollView.getScrollX();

		// When the selected tab is partly outside the visible strip, scrolls so that the previous
		// tab's width shows to its left: tabLeft 300 with a previous tab 100 wide gives a scroll
		// position of 200.
		if (tabLeft<scrollX || tabRight>scrollX+scrollView.getWidth()) {
			View prev = widget.getChildTabViewAt(pos-1);
			int left = tabLeft - prev.getWidth();
			scrollView.scrollTo(left, 0);
		}
	}
	
	@Override
	public void onDestroyView() {
		// A reply must not reach a fragment without its views; a new view loads again.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
