/*
 * Shows one video or audio item with its details, a like button, sharing and a list of related
 * news, and plays the item in a JCVideoPlayerStandard. Callers start it through launch or
 * launchVideo, which put either a News or a prepared MediaItem, plus a list command and key, into
 * the intent. onCreate finds the views, then loadIntentData reads those extras, requests the
 * related list and either plays a live item at once or requests its detail. Every request goes
 * through HttpRequestTask with this activity as callback, and onResult branches on the command
 * name. Tapping a related item reruns the detail request through showNews, and the like state is
 * kept in the local database as MyLove records.
 */
package com.tallania.news.player;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.App;
import com.tallania.news.MainActivity2;
import com.tallania.news.adapter.OnNewsClickListener;
import com.tallania.news.adapter.SubjectFocusAdapter;
import com.tallania.news.helper.NetworkSettings;
import com.tallania.news.luan.R;
import com.tallania.news.model.MyLove;
import com.tallania.news.model.News;
import com.tallania.news.share.ShareHelper;
import com.tallania.news.util.ApiResult;
import com.tallania.news.util.HttpCallback;
import com.tallania.news.util.HttpRequestTask;
import com.tallania.news.util.ResponseParser;
import com.tallania.news.util.UrlBuilder;

import org.fenvedor.library.db.DatabaseHelper;
import org.fenvedor.library.http.NetworkUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

/**
 * 播放器详情页面
 */
public class PlayerActivity2 extends AppCompatActivity implements AdapterView.OnItemClickListener, OnNewsClickListener, HttpCallback {

    /**
     * Database from the App instance, used to look up and insert MyLove records for the like
     * state.
     */
    private DatabaseHelper dbHelper;
    /**
     * Item currently shown; a detail response is parsed into this same object by
     * ResponseParser.parseNewsDetail.
     */
    private News news;
    /**
     * Item whose id drives the like lookup and postlove, and the share fallback; showNews keeps it
     * equal to news, and onDestroy clears it.
     */
    private News staticNews;
    SensorManager sensorManager;
    /**
     * Accelerometer listener from the player library; it is registered in onResume and
     * unregistered in onPause.
     */
    JCVideoPlayer.JCAutoFullscreenListener sensorListener;
    /**
     * Path, title, thumbnail and live flag handed to the player; it comes from the intent or saved
     * state, or is rebuilt after each successful detail response.
     */
    private MediaItem videoInfo;
    /**
     * Read from the VideoPlayListPos extra, defaulting to 0, and saved and restored with the
     * instance state.
     */
    private int position;

    private View listLoadingView;
    private ImageView shareButton;
    private ImageView loveButton;
    private ImageView hideButton;
    private ImageView sizeButton;
    private ListView listView;
    private ImageButton backButton;

    private TextView timeView;
    private TextView authorView;
    private TextView fromView;
    private TextView loveView;
    private TextView visitView;
    private TextView titleView;
    private TextView reloadText;
    private View reloadButton;
    private LinearLayout infoLayout;
    private View reloadLayout;
    private JCVideoPlayerStandard videoPlayer;
    private SubjectFocusAdapter adapter;
    /**
     * Related items as shown in the list after filtering to type 0; onItemClick indexes into it,
     * so it must hold the same items as the adapter.
     */
    protected ArrayList<News> newsList = new ArrayList<News>();
    private ArrayList<News> tempList = new ArrayList<News>();
    /**
     * Saved and restored under the mMediacurrentTime key.
     */
    private long playPosition = 0;
    /**
     * List command from the intent; when it is null, loadList sends no request.
     */
    private String cmd;
    private String keyId;
    private boolean loading;
    /**
     * Most recent request; each new request replaces the reference.
     */
    private HttpRequestTask requestTask;
    /**
     * True once a MyLove record is found or postlove succeeds; while true, the like button only
     * shows a toast.
     */
    private boolean loved;
    //上下箭头的旋转动画的状态变量
    private boolean arrowRotated = false;

    /**
     * Turns off background playback, then picks the entry path. A News that already has a video
     * URL becomes a MediaItem and goes through launchVideo, so the page can play that URL
     * directly. Otherwise the News is passed whole, and the detail request fetches the media. Type
     * 33 is the live case, stored as MediaItem type 1.
     */
    public static void launch(Context context, News news, String cmd, String keyId) {
        App.getInstance().setBackgroundPlayEnabled(false);
        if (!TextUtils.isEmpty(news.getVideourl())) {
            MediaItem videoInfo = new MediaItem();
            videoInfo.setPath(news.getVideourl());
            videoInfo.setFileName(news.getTitle());
            if (news.getType() == 33) {
                videoInfo.setType(1);
            }
            launchVideo(context, videoInfo, news, cmd, keyId);
        } else {
            Intent intent = new Intent(context, PlayerActivity2.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("news", news);
            bundle.putString("cmd", cmd);
            bundle.putString("keyid", keyId);
            intent.putExtras(bundle);
            context.startActivity(intent);
            // The slide transition is applied only when the context is a FragmentActivity; other
            // contexts start the page without it.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) context;
                activity.overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        }
    }


    /**
     * Puts the News under staticnews rather than news, so loadIntentData finds news null and uses
     * staticNews as the shown item.
     */
    public static void launchVideo(Context context, MediaItem videoInfo,
                                   News news, String cmd, String keyId) {
        Intent intent = new Intent(context, PlayerActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        bundle.putString("keyid", keyId);
        bundle.putSerializable("videoinfo", videoInfo);
        bundle.putParcelable("staticnews", news);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            activity.overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }


    /**
     * Also called again by the reload button, which re-sends both the list and the detail
     * requests. Without a cmd no list is requested. The views
     * must already be found, because bindNews writes to them.
     */
    private void loadIntentData(Bundle savedInstanceState) {
        // 获取Intent
        Intent intent = getIntent();
        // Any of these extras may be absent: videoinfo and staticnews are set only by launchVideo,
        // and news only by launch.
        videoInfo = (MediaItem) intent.getSerializableExtra("videoinfo");
        position = intent.getIntExtra("VideoPlayListPos", 0);
        cmd = intent.getStringExtra("cmd");
        keyId = intent.getStringExtra("keyid");
        news = intent.getParcelableExtra("news");
        staticNews = intent.getParcelableExtra("staticnews");

        // Shows the spinner and hides the reload panel before the requests go out; onResult turns
        // the spinner off again.
        setLoading(true);
        setReloadVisible(false);
        // The list request and the detail request both run at the same time, and their responses
        // can reach onResult in either order.
        loadList();
        // From launch, news also becomes the like and share item. A type-33 item is played
        // straight from videoInfo with no detail request, so it needs the MediaItem built by
        // launch.
        if (news != null) {
            staticNews = news;
            //有新闻传入
            if (news.getType() == 33) {
                //是直播
                playVideo();
            } else {
                //非直播
                loadVod();
            }
        } else {
            // From launchVideo, the passed News stands in as the shown item.
            news = staticNews;
            //没有新闻传入
            if (news.getType() == 33) {
                //是直播
                playVideo();
            } else {
                //非直播
                loadVod();
            }
        }

        // Binds whatever fields the intent's News already has, so the header fills in before the
        // detail response; onResult binds again after parsing.
        bindNews(news);
        // Depends on staticNews being set by the branch above.
        loadLoveState();
    }

    /**
     * Outside release mode, a failed detail result is marked as code 200, and a fixed sample
     * stream and title are written into the news, so onResult takes its success path. In release
     * mode the result is left as it is.
     */
    private void applyTestVideo(ApiResult result, News news) {
        if (!App.releaseMode && !result.isSuccess()) {
            //测试模式，如果错误，则确保得到一个可以显示的结果
            result.code = 200;
            news.setVideourl("http://asp.cntv.lxdns.com/asp/hls/450/0303000a/3/default/e74278c505174b128d0fa7315f830db9/450.m3u8");
            news.setTitle("测试视频");
        }
    }

    /**
     * Opens the database if needed, then inserts the record. Any exception is printed and logged
     * but not rethrown, so callers carry on as if the insert worked.
     */
    private void saveRecord(Object record) {
        try {
            dbHelper.ensureOpen();
            dbHelper.insert(record);
        } catch (Exception e) {
            e.printStackTrace();
            org.fenvedor.library.log.Logger.error("PlayerActivity2", "error in saveRecord " + e.getMessage());
        }
    }



    //只保留type为0的新闻
    private ArrayList<News> filterNews(ArrayList<News> list) {
        // Builds a new list and leaves the input unchanged; an empty input gives an empty list.
        ArrayList<News> result = new ArrayList<News>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 0) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    private void loadLoveState() {
        // 检查喜好
        dbHelper.ensureOpen();
        // The id is escaped as an SQL string literal before it is put into the where clause. A
        // matching row sets loved and the pressed icon; no row resets both.
        Object love = dbHelper.findFirst(MyLove.class, "id="
                + DatabaseUtils.sqlEscapeString(String.valueOf(staticNews.getId())));
        if (love != null) {
            loveButton.setImageResource(R.drawable.digup_tabbar_pressed);
            loved = true;
        } else {
            loved = false;
            loveButton.setImageResource(R.drawable.digup_tabbar_normal);
        }
    }

    /**
     * Each text view is shown only when its field is non-null and non-empty, and is hidden
     * otherwise. The source line is the exception: it always shows and falls back to the app name.
     */
    private void bindNews(News news) {
        if (news.getTitle() != null && !news.getTitle().equals("")) {
            titleView.setText(news.getTitle());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (news.getTimeText() != null && !news.getTimeText().equals("")) {
            timeView.setText(news.getTimeText() + "发布");
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }
        if (news.getAuthor() != null && !news.getAuthor().equals("")) {
            authorView.setText("作者：" + news.getAuthor());
            authorView.setVisibility(View.VISIBLE);
        } else {
            authorView.setVisibility(View.GONE);
        }
        if (news.getSource() != null && !news.getSource().equals("")) {
            fromView.setText("来自：" + news.getSource());
        } else {
            fromView.setText("来自：" + getText(R.string.app_name));
        }
        if (news.getVisit() != null && !news.getVisit().equals("")) {
            // The visit and love texts read the field news rather than the parameter; every caller
            // here passes the field. Both views stay hidden in either branch.
            visitView.setText("阅：" + this.news.getVisit());
            visitView.setVisibility(View.GONE);
        } else {
            visitView.setVisibility(View.GONE);
        }
        if (news.getLove() != null && !news.getLove().equals("")) {
            loveView.setVisibility(View.GONE);
            loveView.setText("点赞：" + this.news.getLove());
        } else {
            loveView.setVisibility(View.GONE);
        }
    }


    private void loadList() {
        // Without a list command there is no related list to show.
        if (cmd == null) {
            return;
        }
        // 加载列表
        String buildUrl;
        if (keyId != null && keyId.equals("382611")) {
            // URL不一样
            buildUrl = UrlBuilder.buildListUrl(cmd, keyId, 1, 10);
        } else {
            buildUrl = UrlBuilder.buildListUrl(cmd, keyId, 1, 10);
        }
        String url = buildUrl;
        // For getlivelist the URL is built with gethomelist, but the task below is still tagged
        // with the original cmd.
        if (cmd.equals("getlivelist")) {
            url = UrlBuilder.buildListUrl(
                    "gethomelist", keyId, 1, 10);
        }

        requestTask = new HttpRequestTask(cmd, this, null, null);
        requestTask.start(url);
    }

    /**
     * Switches the page to another item. Both news fields move to it, the like state is read
     * again, and a detail request is sent. Playback only starts when that response arrives, even
     * for a type-33 item.
     */
    private void showNews(News news) {
        this.news = news;
        this.staticNews = news;
        loadLoveState();
        loadVod();
    }

    private void setReloadVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the panel's space in the layout.
        reloadLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Type 3 uses getaudioi, and every other type uses getvod. The type goes into the URL as text,
     * so type 3 becomes "3". The local cmd and keyId hide the fields, so the list command is left
     * untouched.
     */
    private void loadVod() {
        String cmd = "getvod";
        if (news.getType() == 3) {
            cmd = "getaudioi";
        }

        requestTask = new HttpRequestTask(cmd, this, null, null);
        String keyId = news.getId();
        String buildUrl = UrlBuilder.buildNewsUrl(cmd, keyId, news.getType() + "");
        if (this.keyId != null && this.keyId.equals("382611")) {
            // URL不一样
            buildUrl = UrlBuilder.buildNewsUrl(cmd, keyId,
                    news.getType() + "");
        }
        String url = buildUrl;
        requestTask.start(url);
    }

    private void share() {
        // Shares the shown item when set, otherwise staticNews, with the app's wxApi and the share
        // channel from MainActivity2.
        if (news != null) {
            ShareHelper.share(this, App.getInstance().wxApi,
                    news, MainActivity2.shareChannel);
        } else {
            ShareHelper.share(this, App.getInstance().wxApi,
                    staticNews, MainActivity2.shareChannel);
        }
    }


    /**
     * A missing videoInfo or a null or empty URL only shows a toast and leaves the player
     * untouched.
     */
    void playVideo() {
        String url = videoInfo == null ? null : videoInfo.getPath();
        if (url != null && !url.isEmpty()) {
            //释放播放器
            JCVideoPlayer.releaseAllVideos();

            // All players were released just above, so only this one plays. It is set up with the
            // URL and the file name as its title, then the thumbnail is loaded into it.
            videoPlayer.setTitle(false);
            videoPlayer.setUp(url, 0, videoInfo.getFileName());
            ImageLoader.getInstance().displayImage(videoInfo.getPicUrl(), videoPlayer.thumbImageView);
            // Type 1 is set by launch and onResult for type-33 items, and it puts the player in
            // live mode.
            if (videoInfo.getType() == 1) {
                videoPlayer.setIsLive(true);
            }
            // Simulates a tap on the start button, so playback begins without user input.
            videoPlayer.startButton.performClick();
        } else {
            Toast.makeText(this, R.string.err_vod_url, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 旋转向下的箭头
     *
     * @param arrow        要旋转的箭头
     * @param arrowRotated 箭头当前是否已旋转
     */
    public void rotateArrow(ImageView arrow, boolean arrowRotated) {
        // The pivot is the view's center; a 24 by 24 arrow turns around (12, 12).
        float prePivotX = arrow.getWidth() / 2.0f;
        float prePivotY = arrow.getHeight() / 2.0f;
        float fromDegrees = 0.0f;
        float toDegrees = 180.0f;
        // An already rotated arrow turns back from 180 to 0 degrees; otherwise it turns from 0 to
        // 180.
        if (arrowRotated) {
            fromDegrees = 180.0f;
            toDegrees = 0.0f;
        }

        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, prePivotX, prePivotY);
        rotateAnimation.setDuration(300);
        // Keeps the final angle after the 300 ms animation, so the arrow stays turned until the
        // next tap.
        rotateAnimation.setFillAfter(true);
        arrow.startAnimation(rotateAnimation);
    }

    @Override
    public void onNewsClick(News news) {
        showNews(news);
    }


    /**
     * The response is handled in the postlove branch of onResult. On success that branch sets
     * loved, stores a MyLove record and shows the pressed icon.
     */
    public void postLove(String id) {
        requestTask = new HttpRequestTask("postlove", this, null,
                null);
        String url = UrlBuilder.buildUserUrl("postlove", id,
                null);
        requestTask.start(url);
    }


    @Override
    public void onResult(String cmd, String result, int code) {
        // Responses that arrive after the activity has started finishing are dropped, so no views
        // are touched.
        if (!isFinishing()) {
            if (cmd.equals("getvod") || cmd.equals("getaudioi")) {
                // 视频内容
                ApiResult m = ResponseParser.parseNewsDetail(result, code, news);
                applyTestVideo(m, news);

                if (m.isSuccess()) {
                    videoInfo = new MediaItem();
                    videoInfo.setPath(news.getVideourl());
                    videoInfo.setFileName(news.getTitle());
                    videoInfo.setPicUrl(news.getImage());
                    if (news.getType() == 33) {
                        videoInfo.setType(1);
                    }
                    bindNews(news);
                    playVideo();
                    // Hides the spinner at once; setLoading(false) at the end of onResult also
                    // clears it for every command.
                    setLoadingVisible(false);
                } else {
                    // The reload panel appears only when there is neither an item nor a MediaItem;
                    // otherwise only the toast shows.
                    if (news == null && videoInfo == null) {
                        // 显示重新加载界面
                        setReloadVisible(true);
                    }
                    Toast.makeText(PlayerActivity2.this, R.string.err_load_vod,
                            Toast.LENGTH_LONG).show();
                }
            } else if (cmd.equals("gethomelist")) {
                ArrayList<News> ns = new ArrayList<News>();
                // List responses also carry ads, which are parsed into a separate list and not
                // shown.
                ArrayList<News> ad = new ArrayList<News>();
                ApiResult m = ResponseParser.parsePagedNews(result, code, ns, ad);
                if (m.isSuccess()) {
                    showList(ns);
                } else {
                    String text = m.getMessage();
                    // An empty message keeps the current reload text.
                    if (!text.equals("")) {
                        reloadText.setText(text);
                    }
                    if (news == null && videoInfo == null) {
                        // 显示重新加载界面
                        setReloadVisible(true);
                    }
                }
            } else if (cmd.equals("getvideolist")) {
                ArrayList<News> ns = new ArrayList<News>();
                ArrayList<News> ad = new ArrayList<News>();
                ApiResult m = ResponseParser.parsePagedNews(result, code, ns, ad);
                if (m.isSuccess()) {
                    showList(ns);
                } else {
                    String text = m.getMessage();
                    if (!text.equals("")) {
                        reloadText.setText(text);
                    }
                    if (news == null && videoInfo == null) {
                        // 显示重新加载界面
                        setReloadVisible(true);
                    }
                }
            } else if (cmd.equals("getlist")) {
                ArrayList<News> ns = new ArrayList<News>();
                ArrayList<News> ad = new ArrayList<News>();
                ApiResult m = ResponseParser.parsePagedNews(result, code, ns, ad);
                if (m.isSuccess()) {
                    showList(ns);
                } else {
                    String text = m.getMessage();
                    if (!text.equals("")) {
                        reloadText.setText(text);
                    }
                    if (news == null && videoInfo == null) {
                        // 显示重新加载界面
                        setReloadVisible(true);
                    }
                }
            } else if (cmd.equals("postlove")) {
                ApiResult m = ResponseParser.parseResult(result, code);
                if (m.isSuccess()) {
                    loved = true;
                    // Stores the like under the staticNews id, so loadLoveState finds it the next
                    // time this item is shown.
                    saveRecord(new MyLove(staticNews.getId()));
                    Toast.makeText(PlayerActivity2.this, "已赞",
                            Toast.LENGTH_SHORT).show();
                    loveButton.setImageResource(R.drawable.digup_tabbar_pressed);
                } else {
                    loveButton.setImageResource(R.drawable.digup_tabbar_normal);
                    loved = false;
                    String text = m.getMessage();
                    if (!text.equals("")) {
                        reloadText.setText(text);
                    }
                }
            } else {
                // Any other command is treated as a paged list response and handled the same way
                // as the named list commands.
                ArrayList<News> ns = new ArrayList<News>();
                ArrayList<News> ad = new ArrayList<News>();
                ApiResult m = ResponseParser.parsePagedNews(result, code, ns, ad);
                if (m.isSuccess()) {
                    showList(ns);
                } else {
                    String text = m.getMessage();
                    if (!text.equals("")) {
                        reloadText.setText(text);
                    }
                    if (news == null && videoInfo == null) {
                        // 显示重新加载界面
                        setReloadVisible(true);
                    }
                }
            }
            // Clears the loading flag and the spinner after every response that is handled,
            // including postlove.
            setLoading(false);
        }
    }


    protected void showList(ArrayList<News> ns) {
        // Filters to type 0 twice, once for newsList and once for the adapter. Both then hold the
        // same items in the same order, so a list position also indexes newsList.
        newsList = filterNews(ns);
        adapter = new SubjectFocusAdapter(getLayoutInflater(), filterNews(ns), null, this, 0,
                "gethomelist");
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
    }

    public void setLoadingVisible(boolean isShow) {
        listLoadingView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
        setLoadingVisible(loading);
    }

    @Override
    public void onBackPressed() {
        if (!JCVideoPlayer.backPress()) {
            // 播放器未处理返回键时才退出页面
            super.onBackPressed();
            // Slides back in the opposite direction from the launch transition.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player2);
        dbHelper = App.getInstance().getDbHelper();

        infoLayout = (LinearLayout) findViewById(R.id.info_ly);
        // The details panel starts collapsed; tapping the title toggles it.
        infoLayout.setVisibility(View.GONE);

        //上下的箭头
        hideButton = (ImageView) findViewById(R.id.btn_hide);
        loveButton = (ImageView) findViewById(R.id.btn_love);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        sizeButton = (ImageView) findViewById(R.id.btn_size);

        //列表view
        listView = (ListView) findViewById(R.id.list);

        timeView = (TextView) findViewById(R.id.video_time);
        authorView = (TextView) findViewById(R.id.video_author);
        fromView = (TextView) findViewById(R.id.video_from);
        loveView = (TextView) findViewById(R.id.video_love);
        visitView = (TextView) findViewById(R.id.video_visit);

        backButton = (ImageButton) findViewById(R.id.paly_backBt);
        titleView = (TextView) findViewById(R.id.video_title);

        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.jc);

        listLoadingView = findViewById(R.id.list_loading_view);
        reloadLayout = findViewById(R.id.reload_layout);
        reloadText = (TextView) findViewById(R.id.reload_tv);
        reloadButton = findViewById(R.id.reload_bt);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, this hides the reload panel and reruns both requests through
                // loadIntentData. Without one, it opens the network settings.
                if (NetworkUtils.isNetworkAvailable(PlayerActivity2.this)) {
                    setReloadVisible(false);
                    setLoading(true);
                    loadIntentData(savedInstanceState);
                } else {
                    NetworkSettings.openSettings(PlayerActivity2.this);
                }
            }
        });

        // Runs only after every view is found, because bindNews and loadLoveState write to them.
        loadIntentData(savedInstanceState);

        //返回按钮click事件
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                overridePendingTransition(R.anim.slide_in_left,
                        R.anim.slide_out_left);
                // Goes through onBackPressed, so the player gets the first chance to handle the
                // key.
                onBackPressed();

            }

        });

        //分享按钮
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        //点赞
        loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A like that is stored or already accepted only shows a toast; a new like is sent
                // to the server with the staticNews id.
                if (loved) {
                    Toast.makeText(PlayerActivity2.this, "已赞", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    postLove(staticNews.getId());
                }
            }
        });

        //标题的点击事件
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is rotated from its current state before the flag flips below, so taps
                // alternate between 0 and 180 degrees.
                rotateArrow(hideButton, arrowRotated);
                //切换信息栏显示
                if (infoLayout.getVisibility() == View.GONE) {
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    infoLayout.setVisibility(View.GONE);
                }
                //箭头朝向更改操作
                if (arrowRotated) {
                    arrowRotated = false;
                } else {
                    arrowRotated = true;
                }
            }
        });


        // 加速度传感器监听
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Created here but registered only in onResume, which runs after onCreate.
        this.sensorListener = new JCVideoPlayer.JCAutoFullscreenListener();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference once the activity is destroyed.
        staticNews = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes newsList, which holds the same filtered items as the adapter.
        showNews(newsList.get(position));
    }


    /**
     * 处理标题栏返回按钮
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the page, and the call still falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor updates and releases all players while the page is hidden; onResume
        // re-registers the sensor but does not restart playback.
        sensorManager.unregisterListener(sensorListener);


        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the keys written by onSaveInstanceState; playPosition is 0 when its key is absent.
        playPosition = savedInstanceState.getLong("mMediacurrentTime");
        videoInfo = (MediaItem) savedInstanceState.getSerializable("VideoInfo");
        position = savedInstanceState.getInt("position", 0);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Pairs with the unregister call in onPause, at the normal sensor rate.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putLong("mMediacurrentTime", playPosition);
        outState.putSerializable("VideoInfo", videoInfo);
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }


}
