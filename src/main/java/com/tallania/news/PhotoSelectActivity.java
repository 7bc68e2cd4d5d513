/*
 * Lets the user page through a list of ImageItem photos full screen and mark up to five of them.
 * start() hands the list over through a static field, the start page as "keyid" and the number
 * already selected as "index". Toggling flips the selected flag on the shared items themselves, so
 * the caller's list holds the choices when this screen closes. The finish button returns RESULT_OK
 * with cmd 1, and tapping the title returns RESULT_OK with no data. onDestroy drops the static
 * list.
 */
package com.tallania.news;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.ActivityTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tallania.news.image.ImageItem;
import com.tallania.news.luan.R;

import java.util.ArrayList;

public class PhotoSelectActivity extends FragmentActivity implements
        OnPageChangeListener, OnClickListener, OnTouchListener {

	DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewPager viewPager;
	private TextView titleView;
	private TextView finishButton;
	private TextView checkBox;
    /**
     * Raw list shared with the caller; each read casts the element to ImageItem.
     */
    static ArrayList photos;

	/**
	 * Seeded from the "index" extra and kept in step with each toggle; the five-item cap is
	 * checked against it.
	 */
	private int selectedCount;

	/**
	 * The request code is always 0. photos must be set before the activity starts, because
	 * onCreate finishes at once without it.
	 */
	public static void start(Activity activity, ArrayList photos, int keyid, int index) {
		Intent intent = new Intent(activity, PhotoSelectActivity.class);
		intent.putExtra("keyid", keyid);
		intent.putExtra("index", index);
        PhotoSelectActivity.photos = photos;
		activity.startActivityForResult(intent, 0);
	}

	private View infoBar;


	private void bindViews() {
		infoBar = findViewById(R.id.infos);
		titleView = (TextView) findViewById(R.id.title);
		finishButton = (TextView) findViewById(R.id.finish);
		checkBox = (TextView) findViewById(R.id.checkbox);

		titleView.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		checkBox.setOnClickListener(this);

	}


    private void updatePage(int position) {
        // The counter is 1-based: position 2 of 7 photos shows "3/7".
        titleView.setText((position + 1) + "/" + photos.size());
        checkBox.setSelected(((ImageItem)photos.get(position)).selected);
    }

	private void toggleInfoBar() {
		if (infoBar.getVisibility() == View.VISIBLE) {
			infoBar.setVisibility(View.INVISIBLE);
		} else {
			infoBar.setVisibility(View.VISIBLE);
		}
	}


	protected void updateFinishText(int count) {
		String finish = getString(R.string.btn_ok);
		// With count 3 this shows the OK text followed by "(3/5)"; the 5 matches the cap in
		// onClick.
		finish += "(" + count + "/" + 5 + ")";
		finishButton.setText(finish);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			Intent intent = new Intent();
			// cmd 1 tells the caller that finish was pressed, unlike the title tap, which sets no
			// result data.
			intent.putExtra("cmd", 1);
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.title:
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.pager:
			toggleInfoBar();
			break;

		case R.id.checkbox:
			int curPosition = viewPager.getCurrentItem();
            ImageItem currentItem = (ImageItem) photos.get(curPosition);


            // Adding beyond five is refused with a toast and nothing changes, while removing is
            // always allowed. With 5 selected, tapping an unselected photo only shows the toast,
            // and tapping a selected one drops the count to 4.
            if (!currentItem.selected && selectedCount == 5) {
                Toast.makeText(PhotoSelectActivity.this, R.string.e_max_photos, Toast.LENGTH_SHORT).show();
                break;
            } else if (currentItem.selected) {
                selectedCount--;
            } else {
                selectedCount++;
            }
            currentItem.selected = !currentItem.selected;
            v.setSelected(currentItem.selected);
            updateFinishText(selectedCount);
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_select);

        // Without a list set through start(), there is nothing to page, so the screen closes
        // before any view is bound.
        if (photos == null) {
            finish();
            return;
        }

		Intent intent = getIntent();

		int currentPosition = intent.getIntExtra("keyid", 0);
        selectedCount = intent.getIntExtra("index", 0);

		bindViews();

		// displayImageOptions
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_album)
				.showImageOnFail(R.drawable.default_album)
				.resetViewBeforeLoading(true).cacheOnDisk(false)
				.cacheInMemory(false).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		viewPager = (ViewPager) findViewById(R.id.pager);

		PhotoPagerAdapter adapter = new PhotoPagerAdapter(this);
		viewPager.setAdapter(adapter);

		// The listener is attached before setCurrentItem, so jumping to a later page fires
		// onPageSelected, which fills in the counter and checkbox.
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnClickListener(this);

		// Page 0 is already current, so no page change fires and the counter and checkbox are
		// filled in directly.
		if (currentPosition > 0) {
			viewPager.setCurrentItem(currentPosition);
		} else {
            updatePage(0);
		}

		updateFinishText(selectedCount);
	}

    @Override
    protected void onDestroy() {
        // Clearing the static field releases the list, so the next launch has to pass a new one
        // through start().
        photos = null;
        super.onDestroy();
    }

    @Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int pos) {
        updatePage(pos);
	}

	@Override
	protected void onPause() {
		ActivityTracker.onPause(this, "PhotoSelectActivity");
		super.onPause();
	}

	@Override
	protected void onResume() {
		ActivityTracker.onResume(this, "PhotoSelectActivity");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("pos", viewPager.getCurrentItem());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
