package com.tallania.news;

import static com.tallania.news.NewsServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tallania.news.luan.R;
import com.tallania.news.model.News;
import com.tallania.news.model.UserInfo;
import com.tallania.news.player.MusicPlayerActivity;
import com.tallania.news.player.PlayerActivity;
import com.tallania.news.player.PlayerActivity2;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import org.fenvedor.library.util.FileStorage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    @Rule
    public NewsServerRule rule = new NewsServerRule();

    private static final String SERVER = "http://127.0.0.1:18080/";

    private static News news(String id, int type) {
        News news = new News();
        news.setId(id);
        news.setType(type);
        news.setTitle("标题 " + id);
        return news;
    }

    /**
     * Builds a fresh MainActivity, passes it to the launcher, and returns the intent of the
     * activity that launcher started.
     */
    private static Intent launched(java.util.function.Consumer<MainActivity> launch) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        launch.accept(main);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void albumShowsTheServerPages() {
        Intent intent = launched(main -> AlbumActivity.launch(main, news("h3", 2)));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) album.findViewById(R.id.pager);
        // The album is loaded once its pager has all 4 pages, and the title then shows the first
        // page's caption.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals("图集新闻3 第1张", ((TextView) album.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void gifShowsItsPages() {
        Intent intent = launched(main -> GIFActivity.start(main, news("h6", 15)));
        GIFActivity gif = Robolectric.buildActivity(GIFActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gif.findViewById(R.id.pager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, gif.findViewById(R.id.content).getVisibility());
        assertEquals("动图1", ((TextView) gif.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void gifThatFailsInAReleaseBuildShowsTheReloadPanel() {
        // Setting isDebug to false gives the release behaviour. The id "gone" makes the load fail,
        // so the reload panel shows and the pager never gets an adapter.
        App.isDebug = false;
        Intent intent = launched(main -> GIFActivity.start(main, news("gone", 15)));
        GIFActivity gif = Robolectric.buildActivity(GIFActivity.class, intent).setup().get();
        idleUntil(() -> gif.findViewById(R.id.reload_layout).getVisibility() == View.VISIBLE);
        assertEquals(null, ((ViewPager) gif.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void webImageViewerSavesTheImage() {
        // The current image is the second of two, so the index label reads 2/2.
        Intent intent = new Intent().putExtra("images", new String[] {SERVER + "img/red.png", SERVER + "img/blue.png"})
                .putExtra("image", SERVER + "img/blue.png");
        ShowImageFromWebActivity viewer = Robolectric.buildActivity(ShowImageFromWebActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ShowImageFromWebActivity.class)).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_image_index)).getText().toString());
        viewer.findViewById(R.id.image_save).performClick();
        // The image is saved under images/blue.png in FileStorage, and the success toast holds
        // that file's path.
        File saved = FileStorage.getFile("images/blue.png");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(saved.getPath()));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void playerPlaysTheItemAddressAndMuteSilencesIt() {
        Intent intent = launched(main -> com.tallania.news.fragment.NewsListFragment2.openNews(main, news("h2", 0)));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        idleUntil(() -> (SERVER + "files/h2.mp4").equals(shadowOf(video).getVideoPath()));

        AudioManager audio = (AudioManager) player.getSystemService(android.content.Context.AUDIO_SERVICE);
        // With a 120000 ms duration, progress 250 reads 00:30, which is 30000 ms, one quarter of
        // 02:00. onPrepared is fired by hand, and the looper is idled so the controller shows
        // first.
        shadowOf(video).setDuration(120000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, player.findViewById(R.id.controller).getVisibility());
        android.widget.SeekBar seek = (android.widget.SeekBar) player.findViewById(R.id.seekbar);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 250, true);
        assertEquals("00:30/02:00", ((TextView) player.findViewById(R.id.total_time)).getText().toString());
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The first click mutes the music stream to 0, and the second click puts back the volume
        // read before muting.
        player.findViewById(R.id.player_button_Volume).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.findViewById(R.id.player_button_Volume).performClick();
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Completion must close the player, and idling the looper for 2 seconds lets any delayed
        // finish run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoPageLoadsItsListAndAddressAndKeepsTheLike() {
        Intent intent = launched(main -> PlayerActivity2.launch(main, news("h2", 0), "getvideolist", "c1"));
        PlayerActivity2 page = Robolectric.buildActivity(PlayerActivity2.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.list);
        // The page is ready once its list has 10 items and the player holds the item's mp4
        // address.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        JCVideoPlayerStandard jc = (JCVideoPlayerStandard) page.findViewById(R.id.jc);
        idleUntil(() -> (SERVER + "files/h2.mp4").equals(shadowOf((VideoView) jc.getChildAt(0)).getVideoPath()));

        page.findViewById(R.id.btn_love).performClick();
        idleUntil(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
        // A second instance built from the same intent shows the pressed like icon, so the like
        // outlives the first screen.
        PlayerActivity2 again = Robolectric.buildActivity(PlayerActivity2.class, intent).setup().get();
        assertEquals(R.drawable.digup_tabbar_pressed,
                shadowOf(((android.widget.ImageView) again.findViewById(R.id.btn_love)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void videoPageForAudioPlaysItsAddressAndALiveItemWithoutOneSaysSo() {
        // A type-3 item plays its mp3 address in the same player.
        Intent audio = launched(main -> PlayerActivity2.launch(main, news("h4", 3), null, null));
        PlayerActivity2 page = Robolectric.buildActivity(PlayerActivity2.class, audio).setup().get();
        JCVideoPlayerStandard jc = (JCVideoPlayerStandard) page.findViewById(R.id.jc);
        idleUntil(() -> (SERVER + "files/h4.mp3").equals(shadowOf((VideoView) jc.getChildAt(0)).getVideoPath()));

        // Item h8 of type 33 has no playable address, so the screen only shows the err_vod_url
        // toast.
        Intent live = launched(main -> PlayerActivity2.launch(main, news("h8", 33), null, null));
        Robolectric.buildActivity(PlayerActivity2.class, live).setup();
        assertEquals(page.getString(R.string.err_vod_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicPlayerPlaysLikesAndStaysPausedAfterLeaving() throws Exception {
        // Registering a 95000 ms duration for the mp3 lets the shadow player prepare it, and 95000
        // ms shows as 01:35.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SERVER + "files/h4.mp3"), new ShadowMediaPlayer.MediaInfo(95000, 0));
        Intent intent = launched(main -> MusicPlayerActivity.start(main, news("h4", 3)));
        ActivityController<MusicPlayerActivity> controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
        MusicPlayerActivity music = controller.get();
        TextView time = (TextView) music.findViewById(R.id.music_time);
        idleUntil(() -> "01:35".equals(time.getText().toString()));
        assertEquals("音频新闻4", ((TextView) music.findViewById(R.id.titlebar_text)).getText().toString());
        assertEquals(View.VISIBLE, music.findViewById(R.id.stopButton).getVisibility());

        music.findViewById(R.id.btn_love).performClick();
        // The like is done once App reports h4 as collected, and the reload panel must then be
        // invisible.
        idleUntil(() -> App.getInstance().isCollected("h4"));
        assertEquals(View.INVISIBLE, music.findViewById(R.id.reload_layout).getVisibility());

        music.findViewById(R.id.stopButton).performClick();
        // After stop and a pause/resume cycle, reflection reads the private player's mediaPlayer
        // field to prove playback did not restart.
        controller.pause().resume();
        java.lang.reflect.Field player = MusicPlayerActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        java.lang.reflect.Field media = player.getType().getDeclaredField("mediaPlayer");
        media.setAccessible(true);
        assertFalse(((android.media.MediaPlayer) media.get(player.get(music))).isPlaying());
    }

    @Test
    public void musicPlayerClosedBeforeItsReplyStaysUp() {
        Intent intent = launched(main -> MusicPlayerActivity.start(main, news("h4", 3)));
        // The screen is destroyed before its server reply arrives. Idling for one second lets that
        // reply come in, and the test passes as long as nothing throws.
        Robolectric.buildActivity(MusicPlayerActivity.class, intent).create().destroy();
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void sharedItemEarnsTheServerGoldAndACancelEarnsNone() {
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        user.setGold(10);
        App.getInstance().setUserProfile(user);
        // The user starts with 10 gold. An errCode of -2 (cancel) must leave it at 10, and 0
        // (success) must bring the server's total of 15.
        for (int errCode : new int[] {-2, 0}) {
            // This static errCode is given to the next share reply, so it is set before each
            // share.
            WXAPIFactory.nextErrCode = errCode;
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            MainActivity.shareNews(main, news("h1", 1));
            Intent answer = shadowOf(main).getNextStartedActivity();
            assertEquals("com.tallania.news.luan.wxapi.WXEntryActivity", answer.getComponent().getClassName());
            com.tallania.news.luan.wxapi.WXEntryActivity entry =
                    Robolectric.buildActivity(com.tallania.news.luan.wxapi.WXEntryActivity.class, answer).setup().get();
            idleUntil(entry::isFinishing);
            assertEquals(errCode == 0 ? 15 : 10, App.getInstance().getUserProfile().getGold());
        }
        // Set back to 0 so that later tests get a successful share reply.
        WXAPIFactory.nextErrCode = 0;
    }
}
