/*
 * Shows a swipeable full-screen pager over a set of web image URLs, with a position label, a save
 * button and a back button. The caller passes every URL in the "images" extra and the one to open
 * first in "image", and the pager starts at that URL's position in the list. Each page change
 * updates the label and currentIndex, and the save button uses currentIndex to pick the URL handed
 * to ImageSaver.
 */
package com.tallania.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallania.news.adapter.ImagePagerAdapter;
import com.tallania.news.helper.ImageSaver;
import com.tallania.news.luan.R;

import java.util.Arrays;
import java.util.List;

public class ShowImageFromWebActivity extends Activity implements View.OnClickListener {
    private ViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private TextView indexLabel;
    private List<String> imageList;
    private String[] imageUrls;
    private String currentImageUrl;
    private Button saveButton;
    /**
     * Index of the image the save button acts on; it changes only in onPageSelected and is 0
     * before any page has been selected.
     */
    private int currentIndex;
    private ImageButton backButton;

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_image_browser);
        indexLabel = (TextView) findViewById(R.id.tv_image_index);
        saveButton = (Button) findViewById(R.id.image_save);
        backButton = (ImageButton) findViewById(R.id.image_back);
    }

    private void setupPager() {
        imageUrls = getIntent().getStringArrayExtra("images");
        imageList = Arrays.asList(imageUrls);
        currentImageUrl = getIntent().getStringExtra("image");
        // Found by string equality, so when the list holds duplicates the first matching URL wins.
        final int startIndex = imageList.indexOf(currentImageUrl);
        pagerAdapter = new ImagePagerAdapter(this, imageList);
        viewPager.setAdapter(pagerAdapter);
        final int count = imageList.size();
        if (count > 1) {
            indexLabel.setVisibility(View.VISIBLE);
            // Positions are shown 1-based: opening the third of five images shows "3/5".
            indexLabel.setText(startIndex + 1 + "/" + count);
        } else {
            indexLabel.setVisibility(View.GONE);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                currentIndex = index;
                // For a page index within 0..count-1 the remainder leaves it unchanged, e.g. 2 % 5
                // is 2, which is shown as "3/5".
                index = index % count;
                indexLabel.setText(index + 1 + "/" + count);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        viewPager.setCurrentItem(startIndex);
    }

    private void setupListeners() {
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void saveCurrentImage() {
        ImageSaver.saveImage(imageList.get(currentIndex), ImageSaver.DEFAULT_DIR, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_save:
                saveCurrentImage();
            break;
            case R.id.image_back:
                finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image_from_web);
        // Views are bound first because setupListeners and setupPager both use them.
        bindViews();
        setupListeners();
        setupPager();

    }

}
