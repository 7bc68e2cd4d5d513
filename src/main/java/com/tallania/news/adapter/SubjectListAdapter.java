/*
 * Feeds an expandable list of news sections. Each group is a NewsSection, and its children are
 * News items, drawn either as a standard row through NewsViewHolder2 or, for type 2, as a
 * three-image album row. A FOCUS group is drawn as one cached view holding a ViewPager of its
 * items and a row of radio-button indicators. The adapter listens to that pager and checks the
 * indicator whose id equals the selected page. Image loading uses a static loader and static
 * options that NewsViewHolder2 also reads.
 */
package com.tallania.news.adapter;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.model.NewsSection;
import com.tallania.news.model.SectionKind;

import java.util.ArrayList;

/**
 * 对子新闻灸列表的ExpandableListView的输入数据，或者说是对adapter
 */
public class SubjectListAdapter extends BaseExpandableListAdapter
        implements ViewPager.OnPageChangeListener {
    /**
     * Raw list of NewsSection objects; groups are indexed straight into it and cast.
     */
    private ArrayList subjects;

    private LayoutInflater inflater;
    private OnNewsClickListener clickListener;

    private ViewPager focusPager;
    private RadioGroup indicatorGroup;
    private View focusView;
    private FocusPagerAdapter focusAdapter;

    static ImageLoader imageLoader = ImageLoader.getInstance(); //实例化ImageLoader框架
    /**
     * Static, so each new adapter's constructor replaces the options used by every instance and by
     * NewsViewHolder2.
     */
    static DisplayImageOptions displayOptions;

    public SubjectListAdapter(LayoutInflater inflater, ArrayList subjects,
                              OnNewsClickListener clickListener) {
        this.subjects = subjects;
        this.clickListener = clickListener;
        this.inflater = inflater;
        /*
         * 设置ImageLoader框架的选项
         */
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_loading_big)
                .build();
    }

    /**
     * 根据新闻类型获取列表项视图
     */
    private View getNewsView(News news, View convertView) {
        /**根据type的标志判断是否为专题图集标志，如果为true，即为专题图集类型*/
        if (news.getType() == 2) {
            // Album rows are built by inflating a new view each time, so the passed convertView is
            // not reused here.
            convertView = createAlbumView(news, convertView);
        }
        else {
            NewsViewHolder2 cardHolder = null;
            Object tag = null;
            /**所以其实这里就是convertView的tag=newsviewholder2来去做列表项中新闻信息的展示*/
            if (convertView != null && (tag = convertView.getTag()) instanceof NewsViewHolder2) {
                cardHolder = (NewsViewHolder2) tag; //将tag转型为viewholder
            }
            // A null view, or a recycled album row whose tag is not a holder, leaves the holder
            // null and forces a new row to be inflated.
            if (cardHolder == null) {
                convertView = inflater.inflate(R.layout.list_item_news, null);
                cardHolder = new NewsViewHolder2(this);
                cardHolder.image = (ImageView) convertView.findViewById(R.id.image);
                cardHolder.typeView = (ImageView) convertView.findViewById(R.id.type);
                cardHolder.titleView = (TextView) convertView.findViewById(R.id.title);
                cardHolder.descView = (TextView) convertView.findViewById(R.id.desc);
                // Keeping the holder as the tag lets a later call reuse this row and skip the
                // findViewById lookups.
                convertView.setTag(cardHolder);
            }
            cardHolder.bind(news);
        }
        return convertView;
    }

    /**
     * 创建焦点视图
     */
    private View createFocusView(NewsSection section) {
        // The focus view is built once and then returned on every later call, whatever section is
        // passed, so its pager and indicators reflect the first focus section seen.
        if (focusView != null) {
            return focusView;
        }

        View view = inflater.inflate(R.layout.list_item_subject_focus, null);

        focusPager = (ViewPager) view.findViewById(R.id.image_pager);
        // Page changes come back to onPageSelected below, which moves the indicator.
        focusPager.setOnPageChangeListener(this);

        indicatorGroup = (RadioGroup) view.findViewById(R.id.radio_group);

        // Needs focusPager and indicatorGroup to be set above, since setupFocus uses both.
        setupFocus(section.getItems());

        focusView = view;

        return focusView;
    }

    private void setupFocus(ArrayList items) {
        focusAdapter = new FocusPagerAdapter(items, inflater, clickListener);

        focusPager.setAdapter(focusAdapter);

        updateIndicators(items);
    }

    private View createAlbumView(News news, View convertView) {
        View view = inflater.inflate(R.layout.list_item_subject_album, null);

        for (int i = 0; i < 3; i++) {
            /** LinearLayout中的三张图片*/
            ImageView image = (ImageView) view.findViewById(R.id.recent_image_1 + i);
            // The three image ids are found by adding i to the first one, so this relies on the
            // layout's ids having consecutive values.
            image.setVisibility(View.VISIBLE);

            String imgUrl = news.getImageAt(i);
            // Images with an empty or null URL are hidden with INVISIBLE rather than GONE, so they
            // keep their space.
            if (!TextUtils.isEmpty(imgUrl)) {

                /**
                 * 通过ImageLoader框架把图片加载到ImageView
                 */
                imageLoader.displayImage(imgUrl, image);
                image.setVisibility(View.VISIBLE);
            }
            else {
                image.setVisibility(View.INVISIBLE);
            }
        }

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(news.getTitle());

        return view;
    }

    private void updateIndicators(ArrayList items) {
        RadioGroup group = this.indicatorGroup;
        this.indicatorGroup.removeAllViews();

        // With exactly one item no indicators are shown, and an empty list also leaves none
        // because the loop does not run.
        if (items.size() == 1) return;

        for (int i = 0; i < items.size(); i++) {
            RadioButton rb = createIndicator();
            // Using the page index as the id lets onPageSelected check the button directly. For
            // three items the ids are 0, 1 and 2, and the first starts checked.
            rb.setId(i);
            group.addView(rb);

            if (i == 0) {
                rb.setChecked(true);
            }
        }
    }

    private RadioButton createIndicator() {
        RadioButton btn = new RadioButton(inflater.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(20, 16);
        btn.setLayoutParams(params);
        btn.setButtonDrawable(R.drawable.radio_button_selector);

        return btn;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((NewsSection) subjects.get(groupPosition)).getItems().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // For an ALBUM section the single child is its first item.
        Object obj = ((NewsSection) subjects.get(groupPosition)).getItems().get(childPosition);
        return getNewsView((News) obj, convertView);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        NewsSection section = (NewsSection) subjects.get(groupPosition);

        SectionKind kind = section.getKind();

        // CONTENT shows every item as a child, ALBUM shows one child, and every other kind, FOCUS
        // included, has none. For example, a CONTENT section of 5 items gives 5 children.
        if (kind == SectionKind.CONTENT) {
            return section.getItems().size();
        }
        else if (kind == SectionKind.ALBUM) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjects.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return subjects.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        /**
         * 将第i个新闻分组取出
         */
        NewsSection section = (NewsSection) subjects.get(groupPosition);

        //焦点类型的分组视图由createFocusView(section)完成
        if (section.getKind() == SectionKind.FOCUS) {
            // Returns the cached focus view instead of using convertView.
            convertView = createFocusView(section);
        }
        else {
            // Plain group headers are inflated anew on every call; convertView is not reused.
            convertView = inflater.inflate(R.layout.list_item_subject_group, null);

            /*
             * 分组标题title这个view里面文字的装入
             */
            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            titleView.setText(section.getName());
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checks the indicator whose id equals the page index; with a single page no indicator
        // exists to check.
        indicatorGroup.check(position);
    }

}
