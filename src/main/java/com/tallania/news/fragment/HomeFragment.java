/*
 * Builds the home screen as a TabHost driven by a ViewPager through TabPagerAdapter. Each of five
 * tabs holds a fragment class and a "cmd" argument that picks its list. The first tab uses
 * NewsListFragment2 with "gethomelist", and the rest use NewsGridFragment with "getcate",
 * "getlivelist", "getservicelist" and "getotherlist". onCreateView finds the views and reselects
 * the saved tab by tag, onActivityCreated builds the tabs, and onPageSelected keeps the selected
 * tab visible in the scrolling tab strip. The current tab tag is saved on state save.
 */
package com.tallania.news.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tallania.news.adapter.TabPagerAdapter;
import com.tallania.news.luan.R;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements OnPageChangeListener {
	private TabHost tabHost;
	private ViewPager pager;
	private TabPagerAdapter tabAdapter;

	private HorizontalScrollView tabScroll;

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	private void initViews(View view) {

		tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// A TabHost found by id must be set up before tabs can be added to it.
		tabHost.setup();
		
		pager = (ViewPager) view.findViewById(R.id.pager);
		tabScroll = (HorizontalScrollView) view.findViewById(R.id.scroll);
	}

	private void setupTabs() {

		// Clears the previous adapter's tabs before a new adapter takes over the same TabHost and
		// pager, so tabs are not added twice.
		if (tabAdapter != null) {
			tabAdapter.clearTabs();
		}

		// Passing this makes the adapter forward page changes to onPageSelected.
		tabAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), tabHost, pager, this);

		ArrayList<String> titles = new ArrayList<String>();
		titles.add("本周商品");
		titles.add("下周商品");


		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Each indicator is inflated from the category_item layout with its title. The tab spec's
		// tag equals that title, and this tag is what onSaveInstanceState stores.
		LinearLayout newsLayout = (LinearLayout) inflater.inflate(R.layout.category_item, null);
		TextView tv = (TextView) newsLayout.findViewById(R.id.tv_title);
		tv.setText("资讯");
		Bundle args = new Bundle();
		// The "cmd" value tells the tab's fragment which list to fetch.
		args.putString("cmd", "gethomelist");
		tabAdapter.addTab(tabHost.newTabSpec("资讯").setIndicator(newsLayout) ,NewsListFragment2.class, args);

		LinearLayout videoLayout = (LinearLayout) inflater.inflate(R.layout.category_item, null);
		tv = (TextView) videoLayout.findViewById(R.id.tv_title);
		tv.setText("点播");
		args = new Bundle();
		args.putString("cmd", "getcate");
		tabAdapter.addTab(tabHost.newTabSpec("点播").setIndicator(videoLayout) ,NewsGridFragment.class,args);

		LinearLayout liveLayout = (LinearLayout) inflater.inflate(R.layout.category_item, null);
		tv = (TextView) liveLayout.findViewById(R.id.tv_title);
		tv.setText("直播");
		args = new Bundle();
		args.putString("cmd", "getlivelist");
		tabAdapter.addTab(tabHost.newTabSpec("直播").setIndicator(liveLayout) ,NewsGridFragment.class,args);
		
		LinearLayout serviceLayout = (LinearLayout) inflater.inflate(R.layout.category_item, null);
		tv = (TextView) serviceLayout.findViewById(R.id.tv_title);
		tv.setText("服务");
		args = new Bundle();
		args.putString("cmd", "getservicelist");
		tabAdapter.addTab(tabHost.newTabSpec("服务").setIndicator(serviceLayout) ,NewsGridFragment.class,args);
		
		LinearLayout otherLayout = (LinearLayout) inflater.inflate(R.layout.category_item, null);
		tv = (TextView) otherLayout.findViewById(R.id.tv_title);
		tv.setText("其他");
		args = new Bundle();
		args.putString("cmd", "getotherlist");
		tabAdapter.addTab(tabHost.newTabSpec("其他").setIndicator(otherLayout) ,NewsGridFragment.class,args);
		
		// Called once, after all five tabs are added.
		tabAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupTabs();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		initViews(view);

		if (savedInstanceState != null) {
			// Looks up the tab by the tag stored in onSaveInstanceState.
			tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		return view;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 sits at the start of the strip, so that case scrolls straight back to 0.
		if(position>0){
			TabWidget tabWidget=tabHost.getTabWidget();
			View tabItem=tabWidget.getChildTabViewAt(position);
			int left=tabItem.getLeft();
			int right=tabItem.getRight();
			// Scroll the tab strip when the selected tab is not fully visible.
			if(left<tabScroll.getScrollX() || right>tabScroll.getScrollX()+tabScroll.getWidth()){
				// Scrolls to the tab's left edge minus the previous tab's width. With a tab at 300
				// and a previous tab 100 wide, the strip scrolls to 200, which leaves about one
				// tab of context on the left when tabs are equally wide.
				int gap=left-tabWidget.getChildTabViewAt(position-1).getWidth();
				tabScroll.scrollTo(gap, 0);
			}
		} else {
			tabScroll.scrollTo(0, 0);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the current tab tag, which onCreateView reselects.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}
}
