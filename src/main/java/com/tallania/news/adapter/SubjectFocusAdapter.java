/*
 * Lists News rows, optionally preceded by a banner row. When the banner list is non-empty,
 * position 0 is a ViewPager over the banners with a RadioGroup of indicators, and every news
 * position shifts down by one. The banner view is built once and cached in focusView, and this
 * adapter listens to the pager to keep the indicator in step with the page. News rows reuse views
 * tagged with NewsViewHolder, and the holder reads type, imageLoader and imageOptions from here.
 */
package com.tallania.news.adapter;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;

import java.util.ArrayList;

public class SubjectFocusAdapter extends BaseAdapter implements
		OnPageChangeListener {

	/**
	 * Raw lists: getView casts items elements to News, and banners is passed to FocusPagerAdapter.
	 */
	private ArrayList items;
	private ArrayList banners;
	private LayoutInflater inflater;
	private OnNewsClickListener callback;

	private ViewPager pager;
	private RadioGroup indicatorGroup;
	/**
	 * Package-visible so NewsViewHolder can read it; 3 selects the stadium layout (outside the
	 * home list) and title-only binding.
	 */
	int type;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	private String listType;

	private FocusPagerAdapter pagerAdapter;
	private View focusView;

	public SubjectFocusAdapter(LayoutInflater inflater, ArrayList items,
			ArrayList banners, OnNewsClickListener callback, int type,
			String listType) {
		super();
		this.inflater = inflater;
		this.items = items;
		this.banners = banners;
		this.callback = callback;
		this.type = type;
		this.listType = listType;

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.showImageOnFail(R.drawable.default_loading)
				.showImageForEmptyUri(R.drawable.default_loading).build();

	}

	/**
	 * Uses pager and indicatorGroup, so it runs only after createFocusView has found both.
	 */
	private void setupPager(ArrayList banners) {
		this.pagerAdapter = new FocusPagerAdapter(banners, inflater, callback);
		pager.setAdapter(pagerAdapter);
		fillIndicators(banners);
	}

	private boolean hasBanners() {
		return banners != null && banners.size() > 0;
	}

	private View createFocusView() {
		// Later calls return the cached view, so the pager, its adapter and the indicators are set
		// up only once.
		if (this.focusView != null)
			return focusView;

		LayoutInflater inflater = this.inflater;
		View view = inflater.inflate(R.layout.list_item_subject_focus, null);

		this.pager = (ViewPager) view.findViewById(R.id.image_pager);
		pager.setOnPageChangeListener(this);

		this.indicatorGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		setupPager(banners);
		this.focusView = view;

		return view;
	}

	/**
	 * The list passed in is the banner list, giving one indicator per page. Ids run 0 to n-1 to
	 * match page indexes for onPageSelected, and the first is checked to match the pager's
	 * starting page; removeAllViews keeps repeated calls from duplicating indicators.
	 */
	private void fillIndicators(ArrayList items) {
		RadioGroup group = this.indicatorGroup;
		group.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			RadioButton button = createIndicator();
			button.setId(i);
			group.addView(button);
			if (i == 0) {
				button.setChecked(true);
			}
		}
	}

	private RadioButton createIndicator() {
		RadioButton button = new RadioButton(inflater.getContext());
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				20, 16);
		button.setLayoutParams(params);
		button.setButtonDrawable(R.drawable.radio_button_selector);
		return button;
	}

	@Override
	public int getCount() {
		// One extra row for the banner pager; for example, 10 items and 3 banners give 11 rows,
		// and 10 items with no banners give 10.
		if (hasBanners()) {
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// with banners, position 0 is the banner pager, which has no item
		if (hasBanners()) {
			// Position 0 is the pager and has no item; news n sits at position n + 1.
			return position == 0 ? null : items.get(position - 1);
		} else {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View resultView = null;
		// with banners, position 0 holds the banner pager
		if (hasBanners()) {
			// Position 0 always returns the cached focus view and ignores convertView.
			if (position == 0) {
				resultView = createFocusView();
				return resultView;
			} else {
				// Shifts back to an index into items; for example, list position 3 maps to
				// items.get(2).
				--position;
			}
		}
		News news = (News) items.get(position);
		NewsViewHolder holder = null;

		Object holderObject = null;
		// A recycled convertView may be the focus view, whose tag is null, so it falls through and
		// a new row is inflated rather than overwriting the pager.
		if (convertView != null
				&& (holderObject = convertView.getTag()) != null
				&& (holderObject instanceof NewsViewHolder)) {
			holder = (NewsViewHolder) holderObject;
		}

		if (holder == null) {
			// listType must not be null, because equals is called on it. listType and type are
			// fixed at construction, so every row in one adapter uses the same layout and recycled
			// holders always match.
			if (listType.equals("gethomelist")) {
				convertView = inflater.inflate(R.layout.list_item_home, null);
			} else {
				if (type == 3) {
					convertView = inflater.inflate(
							R.layout.list_item_news_stadium, null);
				} else {
					convertView = inflater.inflate(R.layout.list_item_news,
							null);
				}
			}

			holder = new NewsViewHolder(this, convertView);
			convertView.setTag(holder);
		}

		// A share count of exactly 1 greys the title, and any other value makes it black; the
		// color is reset on each bind because recycled rows keep the previous color.
		if (news.getShareCount() == 1) {
			holder.titleText.setTextColor(Color.parseColor("gray"));
		} else {
			holder.titleText.setTextColor(Color.parseColor("black"));
		}
		holder.bind(news);
		return convertView;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Checks the indicator whose id equals the page index, which fillIndicators assigned; the
		// RadioGroup unchecks the previous one.
		indicatorGroup.check(position);
	}

}
