/*
 * Shows the installed version name and a check-update button, and offers checkUpgrade, which
 * creates one VersionManager per screen, configures it with the update URL and dialog texts, and
 * asks it to check for an update. The static launcher clears the App ready flag before starting
 * the screen, and the action bar's home item goes back. Resume and pause are reported to
 * ActivityTracker under the screen's name.
 */
package com.tallania.news;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.ActivityTracker;
import com.tallania.news.luan.R;
import com.tallania.news.util.AppUtils;
import com.tallania.news.util.UrlBuilder;

import org.fenvedor.library.http.NetworkUtils;
import org.fenvedor.library.log.Logger;
import org.fenvedor.upgrade.VersionManager;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {
    
    VersionManager upgradeManager;
    
    /**
     * The type argument is never read, so every caller gets the same screen. The ready flag is
     * cleared before startActivity is called.
     */
    public static void launch(Context currentActivity, String type){
        App.getInstance().setReady(false);
        Intent intent = new Intent(currentActivity,AboutActivity.class);
        currentActivity.startActivity(intent);
    }

    /**
     * Returns early with a toast when offline. The manager is built on the first call and checks
     * on every call.
     */
    final void checkUpgrade()
    {
        // check network state first
        if(!NetworkUtils.isNetworkAvailable(this)){
            AppUtils.showNoNetworkToast(this);
            return;
        }
        
        // The toast appears on every online call, including the first, where it shows before the
        // manager has been created.
        Toast.makeText(this, R.string.check_upgrading, Toast.LENGTH_LONG).show();
        
        // Configuration happens only once per activity instance. Later calls reuse the same URL,
        // texts and listener, so a new URL or string only takes effect on a newly created screen.
        if(upgradeManager == null){
            upgradeManager = new VersionManager(this, MainActivity.class);
            final String url = UrlBuilder.buildUpdateUrl();
            Logger.i("AboutActivity", "check upgrade:" + url);
            upgradeManager.setVersionContentUrl(url);
            Resources res = getResources();
            upgradeManager.setTitle(res.getString(R.string.btn_checkupdate));
            upgradeManager.setNeutralButtonText(res.getString(R.string.btn_remind_later));
            upgradeManager.setUpdateButtonText(res.getString(R.string.btn_update_now));
            upgradeManager.setNegativeButtonText(res.getString(R.string.btn_ignore_version));
            upgradeManager.setStatusListener(new AboutUpdateListener(this));
        }
        upgradeManager.checkUpdate();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if( actionBar != null ){
            actionBar.setTitle(R.string.action_about);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        TextView textView = (TextView) findViewById(R.id.text_version);
        try{
            // Reads the version name of this app's own package. If NameNotFoundException is
            // thrown, the version text keeps what the layout gives it, and the button below is
            // still wired.
            String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String title = getResources().getString(R.string.app_version);
            textView.setText(title + " " + currentVersion);
            
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        
        Button checkUpdate = (Button) findViewById(R.id.btn_check_update);
        checkUpdate.setOnClickListener(new AboutClickListener(this));
    }

    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        // Only the home arrow is handled here. The return value always comes from the superclass,
        // the home case included.
        switch(item.getItemId()){
        case android.R.id.home:
            onBackPressed();
            break;
        }
        
        return super.onOptionsItemSelected(item);  
    }

    @Override
    protected void onPause() {
        // Each tracker call comes before the matching super call and uses the same screen name.
        ActivityTracker.onPause(this, "AboutActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityTracker.onResume(this, "AboutActivity");
        super.onResume();
    }
}
