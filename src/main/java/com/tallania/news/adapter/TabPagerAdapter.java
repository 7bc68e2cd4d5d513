/*
 * Links a TabHost to a ViewPager of fragments. The constructor makes this object the pager's
 * adapter and the listener of both widgets, so selecting a tab moves the pager and swiping the
 * pager moves the tab. Tabs are added with addTab in page order. Each TabInfo gives the fragment
 * class and arguments that getItem uses to create that page's fragment. clearTabs removes the tabs
 * and nearby fragments so that a new set can be added.
 */
package com.tallania.news.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

//该适配器去做了两件事情：（1）建立TabHost与ViewPager两个组件间的基本联系；（2）去处理内容Fragment的动态缓存和加载工作；
public class TabPagerAdapter extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ArrayList tabs = new ArrayList();

    private FragmentManager fragmentManager;
    /**
     * The caller's listener, told about each page selection after the tab has been synced.
     */
    private OnPageChangeListener pageListener;

    public TabPagerAdapter(Context context, FragmentManager fm, TabHost tabHost, ViewPager viewPager, OnPageChangeListener pageListener) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.pageListener = pageListener;

        //为TabHost设置当Tab被改变时候的监听
        this.tabHost.setOnTabChangedListener(this);
        //为ViewPager设置适配器（就是这个类）
        this.viewPager.setAdapter(this);
        //为ViewPager设置监听
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * 新闻类型标签中有变动时的操作
     */
    public void clearTabs() {
        if (tabs.size() > 0) { //如果原来就存在tabs且其大小>0的话
            tabHost.clearFocus(); //清除tab的focus
            tabHost.clearAllTabs(); //删除所有tabs
            // Runs before tabs.clear so that getItem can still build the old fragments it needs to
            // remove.
            preloadAdjacentPages(); //销毁当前页及左右两边的Fragment
            tabs.clear(); //把原本存在的tabs全部清除
            // Because getItemPosition returns POSITION_NONE, this makes the pager drop all of its
            // pages.
            this.notifyDataSetChanged();
        }
    }

    public void addTab(TabHost.TabSpec tabSpec, Class clazz, Bundle args) {
        tabSpec.setContent(new DummyTabContentFactory(context)); //用空视图作为tab内容，实际内容由ViewPager显示
        String tag = tabSpec.getTag();

        TabInfo tabInfo = new TabInfo(tag, clazz, args);

        tabs.add(tabInfo);
        tabHost.addTab(tabSpec); //将tabSpec添加到tabHost中
    }

    public void preloadAdjacentPages() {
        int currPos = viewPager.getCurrentItem();
        // The range is the current page and one page on each side, kept inside the list. With 3
        // tabs and page 2 current, currPos becomes 1 and endPos 3 drops to 2, so pages 1 and 2 are
        // handled.
        int endPos = viewPager.getCurrentItem() + 1;
        if (currPos > 0) currPos--;
        if (endPos == tabs.size()) endPos--;

        for (int i = currPos; i <= endPos; i++) {
            // Each fragment is fetched through instantiateItem and then passed to destroyItem,
            // which also removes it from the fragment manager.
            Object fragment = instantiateItem(viewPager, i);
            if (fragment != null) {
                destroyItem(viewPager, i, fragment);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (position <= getCount()) {
            FragmentManager fm = fragmentManager;
            FragmentTransaction trans = fm.beginTransaction();
            // Beyond what super does, the fragment is removed outright in a separate committed
            // transaction.
            trans.remove((Fragment) object);
            trans.commit();
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    //实际上Fragment的加载
    @Override
    public Fragment getItem(int position) {
        TabInfo info = (TabInfo) tabs.get(position);
        return Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    //返回POSITION_NONE，使数据变化时所有页面重新创建
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        TabWidget widget = tabHost.getTabWidget();
        int oldFoc = widget.getDescendantFocusability();

        // Descendant focus is blocked while the tab switches, so the tab widget's children cannot
        // take focus; the previous setting is then restored.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFoc);

        pageListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabChanged(String tabId) {
        int pos = tabHost.getCurrentTab();
        viewPager.setCurrentItem(pos);
    }

}
