/*
 * Holds process-wide state as a singleton, reached through getInstance, which is assigned at the
 * start of onCreate. onCreate opens a database over five model classes, then loads categories, the
 * user profile and matches from it, sets up the image loader and creates a WXAPI handle. Screens
 * read these values through getters and replace them through setters. setCategories and
 * setUserProfile write back through AppSaveTask, and removeFromDb deletes rows. Search history,
 * loved ids and the share flag live only in memory. onTerminate closes the database and shuts the
 * analytics SDK down.
 */
package com.tallania.news;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import com.analytics.Analytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tallania.news.luan.R;
import com.tallania.news.model.Category;
import com.tallania.news.model.ChannelItem;
import com.tallania.news.model.Match;
import com.tallania.news.model.MyLove;
import com.tallania.news.model.ReadTracker;
import com.tallania.news.model.UserInfo;
import com.tallania.news.util.NotiSettings;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.fenvedor.library.db.DatabaseHelper;
import org.fenvedor.library.util.FileStorage;
import org.fenvedor.library.log.Logger;

public class App extends Application{
    
    /**
     * onCreate sets this to true. While true, the splash screen waits 3000 ms.
     */
    public static boolean isDebug = true;
    /**
     * True in a release build; the hidden switch in Settings turns it off to show test data.
     */
    public static boolean releaseMode = true;
    /**
     * Stays null if the DatabaseHelper constructor throws in initDb. The load methods then catch
     * and log the failure, and their lists stay empty.
     */
    private DatabaseHelper dbHelper;
    private ArrayList dbClasses;
    private ArrayList categories;
    private ArrayList matches;
    private HashMap cache = new HashMap();
    private static App instance;
    private ReadTracker readTracker = new ReadTracker();
    public IWXAPI wxApi;
    
    public static void shutdownSdk(){
        Analytics.shutdown();
    }
    
    /**
     * FlashActivity calls this from its onCreate, so these steps run again each time the splash
     * screen is created.
     */
    public static void initSdks(Context applicationContext){
        Analytics.init(applicationContext);
        
        //set apikey
        Analytics.setAppKey("YOUR_APP_KEY", "YOUR_APP_SECRET");
        final String channelNum = "CCTV5世界杯安卓版";
        Analytics.setChannel(channelNum);
        Analytics.start();
    }
    
    private ArrayList searchHistory = new ArrayList();
    /**
     * Ids of the items the user has loved in this session.
     */
    private HashSet collected = new HashSet();
    private boolean shared;
    private boolean backgroundPlayEnabled = true;
    
    /**
     * Failures are logged and swallowed, so callers cannot tell whether any rows were deleted.
     * setUserProfile passes a null title.
     */
    final void removeFromDb(Class type, String title){
        try {
            dbHelper.deleteRows(type, title);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("App", "remove failed " + e.getMessage());
        }
    }
    
    /**
     * An exception ends the loop at the failing item. It is only logged, and the items after it
     * are not inserted.
     */
    void saveList(List list){
        try {
            for(int i=0; i<list.size(); i++){
                final Object item = list.get(i);
                dbHelper.insert(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("App","error in saveList " + e.getMessage());
        }
    }
    
    public static App getInstance(){
        return instance;
    }
    
    private void initDb(){
        final ArrayList dbs = new ArrayList();
        dbs.add(Match.class);
        dbs.add(Category.class);
        dbs.add(UserInfo.class);
        dbs.add(ChannelItem.class);
        dbs.add(MyLove.class);
        dbClasses = dbs;
        
        try{
            dbHelper = new DatabaseHelper(this, dbs, 12);
            dbHelper.ensureOpen();
        }catch(Exception e){
            Logger.e("App", "db failed. " + e.getMessage());
        }
    }
    
    private void loadCategories(){
        categories = new ArrayList();
        Cursor cursor = null;
        try{
            dbHelper.ensureOpen();
            cursor = dbHelper.queryAll(Category.class);
            // Each row is converted to a Category by DatabaseHelper.toObject. An empty table
            // leaves the list empty. On an exception the list keeps the rows read before it.
            if(cursor.moveToFirst()){
                do{
                    Category news = (Category)DatabaseHelper.toObject(cursor, Category.class);
                    categories.add(news);
                }while(cursor.moveToNext());
            }
        }catch(Exception e){
            Logger.e("App", "load data:"+e.getMessage());
        }finally{
            // Errors from close are ignored so they cannot replace the result of the load.
            try{ if( cursor!=null) cursor.close(); } catch(Exception e){}
        }
    }
    
    /**
     * After this, userProfile is never null, and the read tracker is initialised even when the query
     * fails.
     */
    private void loadProfile(){
        Cursor cursor = null;
        try{
            dbHelper.ensureOpen();
            cursor = dbHelper.queryAll(UserInfo.class);
            if(cursor.moveToFirst()){
                // Only the first row is used if the table holds several.
                userProfile = (UserInfo)DatabaseHelper.toObject(cursor, UserInfo.class);
            }
        }catch(Exception e){
            Logger.e("App", "load data:"+e.getMessage());
        }finally{
            try{
                if( userProfile == null )
                    userProfile = new UserInfo();
                if( cursor!=null) cursor.close();
            } catch(Exception e){}
        }
        
        readTracker.init(this);
    }
    
    private void loadMatches(){
        matches = new ArrayList();
        Cursor cursor = null;
        try{
            dbHelper.ensureOpen();
            cursor = dbHelper.queryAll(Match.class);
            if(cursor.moveToFirst()){
                do{
                    Match news = (Match)DatabaseHelper.toObject(cursor, Match.class);
                    news.setTimestamp(news.getTimestamp());
                    matches.add(news);
                }while(cursor.moveToNext());
            }
        }catch(Exception e){
            Logger.e("App", "load data:"+e.getMessage());
        }finally{
            try{ if( cursor!=null) cursor.close(); } catch(Exception e){}
        }
    }
    
    private void closeDb(){
        try {
            dbHelper.close();
        } catch (Exception e) {
        }
    }
    
    /**
     * A null argument deletes the stored UserInfo rows, passing a null title, and installs an
     * empty profile, so getUserProfile stays non-null. A non-null profile is saved in the
     * background by AppSaveTask.
     */
    public void setUserProfile(final UserInfo userInfo){
        userProfile = userInfo;
        if( userInfo == null ){
            removeFromDb(UserInfo.class, null);
            userProfile = new UserInfo();
        }else{
            // save new
            new AppSaveTask(this, userInfo).execute((Void)null);
        }
    }
    
    /**
     * Holds at most 100 entries by dropping the oldest. Adding the 101st removes index 0.
     * Duplicates are not filtered, so a repeated keyword takes several slots.
     */
    public void addSearchHistory(final String keyword){
        searchHistory.add(keyword);
        if(searchHistory.size() > 100){
            searchHistory.remove(0);
        }
    }
    
    /**
     * The list is kept by reference and is also handed to AppSaveTask together with
     * Category.class.
     */
    public void setCategories(final ArrayList newCats){
        categories = newCats;
        new AppSaveTask(this, categories, Category.class, null).execute((Void)null);
    }
    
    /**
     * The launch methods of the About and Album screens set this to false.
     */
    public void setReady(boolean b){
        ready = b;
    }
    
    public ArrayList getMatches(){
        return matches;
    }

    private boolean ready = true;

    /**
     * Images are cached on disk only, with the disk cache capped at 500 files, and an empty URI
     * shows default_loading. If setup throws, a toast is shown and onCreate goes on.
     */
    public void initImageLoader(Context context) {
        try{
            DisplayImageOptions options = new DisplayImageOptions.Builder()
    
     .cacheInMemory(false).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_loading).build();
    
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    context)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileCount(500)
                    .defaultDisplayImageOptions(options)
                    .build();
            ImageLoader.getInstance().init(config);
        }catch(Exception e){
            Toast.makeText(context, "初始化失败，可能是存储空间不足", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
    
    public boolean hasSearchHistory(final String keyword){
        return searchHistory.contains(keyword);
    }
    
    public ArrayList getCategories(){
        return categories;
    }
    
    private UserInfo userProfile;
    public UserInfo getUserProfile(){
        return userProfile;
    }
    
    public DatabaseHelper getDbHelper(){
        return dbHelper;
    }

    /**
     * The set is held in memory only, so loved ids do not survive the process.
     */
    public boolean isCollected(String id){
        return collected.contains(id);
    }

    public void addCollected(String id){
        collected.add(id);
    }

    /**
     * Whether a share sent to WeChat is waiting for its answer.
     */
    public void setShared(boolean shared){
        this.shared = shared;
    }

    public void setBackgroundPlayEnabled(boolean enabled){
        backgroundPlayEnabled = enabled;
    }

    public ReadTracker getReadTracker(){
        return readTracker;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that code run by the later steps can already reach getInstance.
        instance = this;
        
        Logger.setLevel(0);
        Logger.setDebug(true);
        isDebug = true;
        
        FileStorage.setBasePath("/quyu/");
        
        NotiSettings.loadNotiInterval(this);
        
        // The three load calls use the dbHelper that initDb creates, so initDb must come first.
        initDb();
        loadCategories();
        loadProfile();
        loadMatches();
        initImageLoader(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        
        Logger.i("App", "App oncreate");
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on a real device this cleanup
        // may not run.
        closeDb();
        shutdownSdk();
        super.onTerminate();
    }
}
