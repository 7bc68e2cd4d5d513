/*
 * Splash screen that shows the last saved splash image at once, asks the server for the current
 * one, and after a delay hands control to FlashLaunchRunnable. A returned URL that differs from
 * the saved one is stored under splash_url and displayed. onCreate also starts the analytics SDK
 * through App.initSdks.
 */
package com.tallania.news;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.analytics.ActivityTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.luan.R;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;

import org.fenvedor.library.log.Logger;

public class FlashActivity extends Activity implements HttpCallback {
    
	private ImageView imageView;
	private String savedSplashUrl;
	
    protected HttpRequestTask request;

	private void requestSplash(){
        request = new HttpRequestTask("getsplash", this, null, null);
		final String url = UrlBuilder.buildNewsUrl("getsplash", null, null);
		request.start(url);
	}
	
	private void showSplash(String image){
		Logger.i("FlashActivity", "splash " +image);
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.splash)
		.showImageOnFail(R.drawable.splash)
		.build();
		ImageLoader.getInstance().displayImage(image, imageView, options);
	}
	
    @Override
    public void onResult(String from, String result, int code) {
        // A failed result leaves whatever image is already showing.
        ApiResult apiResult = ResponseParser.parseImage(result, code);
        if(!apiResult.isSuccess())
            return;
        try{
            final String url = (String)apiResult.data;
            // Only a non-null URL that differs from the saved one is stored and shown, so
            // repeating the saved URL causes no reload. The next start then shows the new URL
            // straight from the preference.
            if(url != null && !url.equals(savedSplashUrl)){
            	AppUtils.putStringPref(this, "splash_url", url);
        		showSplash(url);
            }
        }catch(Exception e){
            
        }
    }
	
    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_flash);
        App.initSdks(this.getApplicationContext());
        final ImageView imageView = (ImageView) findViewById(R.id.image);
        this.imageView = imageView;
        String splashUrl = AppUtils.getStringPref(this, "splash_url");
        this.savedSplashUrl = splashUrl;
        // An empty stored value counts as none, and the image view is left as the layout defines
        // it.
        if(splashUrl != null && !splashUrl.equals(""))
        	showSplash(splashUrl);
        requestSplash();
        // The hand-off does not wait for the splash request. With isDebug true it runs 3000 ms
        // later, otherwise on the next pass of the message loop.
        int delayMs = App.isDebug ? 3000 : 0;
        new Handler().postDelayed(new FlashLaunchRunnable(this), delayMs);
    }
    
    @Override
    protected void onPause() {
        // Tracker errors are printed and swallowed so that the super call still runs.
        try{
            ActivityTracker.onPause(this, "FlashActivity");
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        try{
            ActivityTracker.onResume(this, "FlashActivity");
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onResume();
    }
}
