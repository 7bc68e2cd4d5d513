/*
 * Shows a swipeable album for one News item passed in the launch intent. onCreate reads the item,
 * binds the views, restores the saved pager position and starts a single getalbum request.
 * onResult parses the reply into a fresh list, may pad it with sample items, then installs a pager
 * adapter, one radio dot per item, and the first item's title and description. Page changes and
 * touches show the info overlay again, and the WeakMessageHandler hides it 3000 ms later through
 * handleMessage. A failed load shows the reload layout.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.ActivityTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.MessageTarget;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;
import com.tallania.news.util.WeakMessageHandler;

import java.util.ArrayList;

public class AlbumActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener, HttpCallback, MessageTarget{
    
    private ViewPager pager;
	DisplayImageOptions displayOptions;

    /**
     * Assigned only in showNews. It is null until the first successful result, and onPageSelected
     * indexes into it.
     */
    ArrayList newsList;
    private News news;
    
    private View infosView;
    private TextView titleView;
    private TextView descView;
    private View loadingView;
    private boolean loading;
    private HttpRequestTask netRequest;
    private View reloadLayout;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private RadioGroup radioGroup;
    
    /**
     * Reaches this activity through MessageTarget. Only message 0 is ever sent, and handling it
     * hides the info overlay.
     */
    private WeakMessageHandler hideHandler = new WeakMessageHandler(this);
    
    private RadioButton createRadioButton(){
        RadioButton rb = new RadioButton(this);
        //两个参数分别表示RadioButton的宽、高，单位是像素
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(20, 16);
        rb.setLayoutParams(lp);
        //设置背景图标
        rb.setButtonDrawable(R.drawable.radio_button_selector);
        rb.setPadding(15, 5, 15, 5);
        return rb;
    }
    
    public static void launch(final Context context, final News news){
        App.getInstance().setReady(false);
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("news", news);
        context.startActivity(intent);
    }
    
    private void initViews(News news){
        this.news = news;
        
        infosView = findViewById(R.id.infos);
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        loadingView = findViewById(R.id.loading);
        reloadLayout = findViewById(R.id.reload_layout);
        reloadLayout.setOnClickListener(new AlbumClickListener(this));
    }
    
    private void setLoadingVisible(boolean visible){
        loadingView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
    final void loadAlbum()
    {
        requestAlbum();
    }
    
    /**
     * Rebuilds the dots from scratch. Button ids are the list indexes, so onPageSelected can check
     * a dot with radioGroup.check(page). For 5 items the ids are 0 to 4 and dot 0 starts checked.
     * An empty list leaves the group empty.
     */
    private void fillRadioButtons(ArrayList newsList)
    {
        final RadioGroup radGroup = radioGroup;
        radioGroup.removeAllViews();
        for (int i = 0; i < newsList.size(); i++) {
            final RadioButton rb = createRadioButton();
            rb.setId(i);
            radGroup.addView(rb);

            if( i==0 ){
                rb.setChecked(true);
            }
        }
    }

    private void setReloadVisible(boolean visible){
        reloadLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
    private void requestAlbum(){
        // While a request is pending, further calls do nothing. setLoading(false) at the end of
        // onResult clears the flag.
        if(!isLoading()){
            setLoading(true);
            setLoadingVisible(true);
            netRequest = new HttpRequestTask("getalbum", this, null, null);
            // The id and type come from the News stored by initViews, so initViews must run before
            // this. The type is turned into a string by concatenation.
            final String url = UrlBuilder.buildNewsUrl("getalbum", news.getId(), news.getType()+"");
            netRequest.start(url);
        }
    }
    
    private void setLoading(boolean loading){
        this.loading = loading;
        // The task reference is dropped only when loading ends. onResult checks netRequest before
        // calling setLoading(false), so the reference must stay set until the reply has been
        // handled.
        if(!loading){
            netRequest = null;
        }
        setLoadingVisible(loading);
    }
    
    private boolean isLoading(){
        return loading;
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void showInfosTemporarily(){
	    infosView.setVisibility(View.VISIBLE);
	    // Removing any pending message 0 first restarts the timer. The overlay therefore stays up
	    // for a full 3000 ms after the last touch or page change.
	    hideHandler.removeMessages(0);
	    hideHandler.sendEmptyMessageDelayed(0, 3000);
	}
	
	// hide infosView
    @Override
    public void handleMessage(Message msg) {
        // msg.what is not checked, so every message delivered here hides the overlay.
        infosView.setVisibility(View.INVISIBLE);
    }
    
    // add sample news when release mode is switched off in Settings and the request failed
    protected void fillSampleNews(ApiResult result, ArrayList newsList)
    {
        // Sample items are added only when release mode is off and the parse did not succeed. In
        // that case the code is set to 200 and four items are appended.
        if(App.releaseMode)
            return;

        if(result.isSuccess())
            return;

        result.code = 200;
        final String[] sampleImages = new String[] { "http://photocdn.sohu.com/20130208/Img365855275.jpg",
                "http://images2.fengjing.com/orginPic/20121126/20121126142451355.jpg",};

        for (int i = 0; i < 4; ++i) {
            News news = new News();
            news.setTitle("标题");
            news.setDescription("简介");
            // Picks 0, 1 or 2 from random times 3, where length is 2. Index 2 is folded back to 0,
            // so the first image comes up about two times in three.
            int index = (int) (Math.random() * (sampleImages.length + 1));
            if(index >= sampleImages.length){
                index = 0;
            }
            news.setImage(sampleImages[index]);
            newsList.add(news);
        }
    }
    
    @Override
    public void onResult(String from, String result, int code) {
        
        // The reply of a cancelled task is ignored before any parsing.
        if(netRequest.isCancelled())
            return;
        
        final ArrayList newsList = new ArrayList();
        // The parser fills the new list in place and returns the status. The list reaches showNews
        // only on success.
        ApiResult apiResult = ResponseParser.parseAlbumPage(result, code, newsList);
        
        fillSampleNews(apiResult, newsList);
        
        if( apiResult.isSuccess()){
            showNews(newsList);
        }else{
            Toast.makeText(this, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
            // On failure the reload layout appears, and any list and adapter from an earlier
            // success stay in place.
            setReloadVisible(true);
        }
        // Runs after both branches. It ends the request and hides the spinner.
        setLoading(false);
    }
    
    protected void showNews(ArrayList list)
    {
        // Assigned before the adapter is created and set, so the list is in place when the pager
        // first asks for pages.
        newsList = list;
        AlbumPagerAdapter adapter = new AlbumPagerAdapter(this);
        pager.setAdapter(adapter);
        fillRadioButtons(newsList);
        // An empty list leaves the title and description as they were.
        if( newsList.size() > 0){
            News news = (News) newsList.get(0);
            titleView.setText(news.getTitle());
            descView.setText(news.getDescription());
        }
        // The pager's saved state brings a recreated screen back to its page; show that page's
        // title and dot.
        if (pager.getCurrentItem() > 0) {
            onPageSelected(pager.getCurrentItem());
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_album);
        
        // Without a News extra the screen closes at once. Every later step assumes news is
        // non-null.
        News news = (News) getIntent().getParcelableExtra("news");
        if(news == null){
            finish();
            return;
        }
        
        // views init
        initViews(news);
        
        // pos is written by onSaveInstanceState. On a fresh start the position stays 0.
        int pagerPos = 0;
		if( savedInstanceState != null ){
		    // saved pos
		    pagerPos = savedInstanceState.getInt("pos");
		}
        
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_album)
		.showImageOnFail(R.drawable.default_album)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		pager = (ViewPager) findViewById(R.id.pager);
		// The position is set while the pager has no adapter yet. showNews later syncs the text
		// and dot with the restored page.
		pager.setCurrentItem(pagerPos);
		pager.setOnPageChangeListener(this);
		pager.setOnTouchListener(this);
		
		// The overlay is shown at start and hides after 3000 ms, even if the album has not loaded
		// yet.
		showInfosTemporarily();
		setReloadVisible(false);
		loadAlbum();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int page, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int page) {
        // page must be a valid index into newsList. The dot with id page is checked because
        // fillRadioButtons used indexes as ids.
        News news = (News) newsList.get(page);
        this.titleView.setText(news.getTitle());
        this.descView.setText(news.getDescription());
        this.radioGroup.check(page);
        showInfosTemporarily();
    }

    @Override
    protected void onPause() {
        ActivityTracker.onPause(this, "AlbumActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityTracker.onResume(this, "AlbumActivity");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under pos, the key that onCreate reads back.
        outState.putInt("pos", pager.getCurrentItem());
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        showInfosTemporarily();
        // Returning false leaves the event to the pager, so swiping still works while the overlay
        // timer restarts.
        return false;
    }
}
