/*
 * Checks settings, the about screen with its update download, the version check, and channel
 * reordering. Three tests use the news server of NewsServerRule; updateCheckAnswersForEachReply
 * also runs a JDK HttpServer on a free port and swaps its reply body between checks through a
 * one-element array. Version checks report either through a status listener that collects codes or
 * through an AlertDialog; the tests dismiss each dialog and clear ShadowAlertDialog's record so
 * the next wait sees only a new one. The channel test relies on the order being saved on back
 * press, since a second activity reads it back.
 */
package com.tallania.news;

import static com.tallania.news.NewsServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tallania.news.adapter.ChannelAdapter;
import com.tallania.news.fragment.SettingsFragment;
import com.tallania.news.luan.R;
import com.tallania.news.util.NotiSettings;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.fenvedor.upgrade.DownloadServices;
import org.fenvedor.upgrade.VersionManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutChannelsTest {

    @Rule
    public NewsServerRule rule = new NewsServerRule();

    @Test
    public void settingsSaveTheIntervalAndFiveAboutTapsShowTheModeSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment settings = SettingsFragment.newInstance();
        MainActivity.showFragment(settings);
        main.getSupportFragmentManager().executePendingTransactions();
        View view = settings.getView();
        // A fresh settings screen shows the default interval of 10 minutes.
        assertEquals("10 分钟", ((TextView) view.findViewById(R.id.sub_arranged)).getText().toString());

        view.findViewById(R.id.action_arrangeis).performClick();
        // Item 2 of the interval list is the 15-minute choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("15 分钟", ((TextView) view.findViewById(R.id.sub_arranged)).getText().toString());
        // Clearing the cached interval and loading it again proves the choice was saved, not only
        // held in memory: 15 minutes is 900000 ms.
        NotiSettings.resetNotiInterval();
        NotiSettings.loadNotiInterval(main);
        assertEquals(15 * 60000, NotiSettings.getNotiInterval());

        View mode = view.findViewById(R.id.action_mode);
        // Four taps on about leave the mode switch hidden; the fifth both opens AboutActivity and
        // reveals it.
        for (int i = 0; i < 4; i++) {
            view.findViewById(R.id.action_about).performClick();
        }
        assertEquals(View.INVISIBLE, mode.getVisibility());
        view.findViewById(R.id.action_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, mode.getVisibility());
        // Each tap flips App.releaseMode: the first to debug, shown by the value_debug title, the
        // second back to release.
        mode.performClick();
        assertFalse(App.releaseMode);
        assertEquals(main.getString(R.string.value_debug), ((TextView) view.findViewById(R.id.mode_title)).getText().toString());
        mode.performClick();
        assertTrue(App.releaseMode);
    }

    @Test
    public void aboutFindsTheUpdateAndDownloadsItToTheInstaller() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_version) + " 1.0",
                ((TextView) about.findViewById(R.id.text_version)).getText().toString());
        // Each round clears the dialog record first, so the second check must show a dialog of its
        // own for the wait to end.
        for (int tap = 0; tap < 2; tap++) {
            ShadowAlertDialog.reset();
            about.findViewById(R.id.btn_check_update).performClick();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog carries the change text that the server sent.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("新的频道管理"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler run and start the download service.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        Intent download = shadowOf(about).getNextStartedService();
        assertEquals(DownloadServices.class.getName(), download.getComponent().getClassName());
        // Runs onStartCommand with flags 0 and start id 1; the finished download starts the
        // installer from the service.
        DownloadServices service = Robolectric.buildService(DownloadServices.class, download).create().startCommand(0, 1).get();
        Intent[] install = new Intent[1];
        idleUntil(() -> (install[0] = shadowOf(service).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer intent must point at the downloaded news.apk with the package-archive MIME
        // type.
        assertTrue(install[0].getData().toString().endsWith("news.apk"));
    }

    /** Each answer of a version server the test runs itself. */
    @Test
    public void updateCheckAnswersForEachReply() throws Exception {
        String[] reply = new String[1];
        // Port 0 takes any free port, and a backlog of 0 leaves the system default; the URL below
        // reads the real port back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Sends whichever body the test set last: one starting with a brace gets status 200,
            // anything else 500.
            byte[] bytes = reply[0].getBytes(StandardCharsets.UTF_8);
            // The length must be the UTF-8 byte count of the body, not its character count.
            exchange.sendResponseHeaders(reply[0].startsWith("{") ? 200 : 500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            List<Integer> statuses = new ArrayList<>();
            // The two numbers are the version offered and its versionbase.
            String answer = "{\"code\":200,\"data\":{\"version\":%d,\"url\":\"u\",\"versionbase\":%d,\"changes\":\"c\"}}";
            // Three replies in turn, version 1 base 1, a failing reply, version 3 base 1; each
            // gets a fresh manager and waits for a new status or a dialog, and any dialog is
            // dismissed with its negative button.
            for (String body : new String[] {String.format(answer, 1, 1), "down", String.format(answer, 3, 1)}) {
                reply[0] = body;
                VersionManager manager = new VersionManager(activity, MainActivity.class);
                manager.setVersionContentUrl(url);
                manager.setStatusListener(statuses::add);
                manager.checkUpdate();
                int before = statuses.size();
                idleUntil(() -> statuses.size() > before || ShadowAlertDialog.getLatestAlertDialog() != null);
                if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                    ShadowAlertDialog.reset();
                }
            }
            // The listener must hold exactly 102 and then 101 after the three checks.
            assertEquals(List.of(102, 101), statuses);

            // The same version-3 reply, checked again by a new manager after its dialog was
            // declined, must now report 103.
            reply[0] = String.format(answer, 3, 1);
            VersionManager ignored = new VersionManager(activity, MainActivity.class);
            ignored.setVersionContentUrl(url);
            ignored.setStatusListener(statuses::add);
            ignored.checkUpdate();
            idleUntil(() -> statuses.size() == 3);
            assertEquals(103, (int) statuses.get(2));

            // A reply with no versionbase offers an optional update, so the dialog keeps its
            // negative button.
            reply[0] = "{\"code\":200,\"data\":{\"version\":5,\"url\":\"u\",\"changes\":\"c\"}}";
            VersionManager optional = new VersionManager(activity, MainActivity.class);
            optional.setVersionContentUrl(url);
            optional.checkUpdate();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowAlertDialog.reset();

            // Version 4 with versionbase 2 forces the update: the message opens with the
            // must-upgrade text and the negative button is hidden.
            reply[0] = String.format(answer, 4, 2);
            VersionManager forced = new VersionManager(activity, MainActivity.class);
            forced.setVersionContentUrl(url);
            forced.checkUpdate();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您需要升级才能继续使用。"));
            assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        } finally {
            // In finally so the server is stopped even when an assertion fails; 0 waits for no
            // open exchange.
            server.stop(0);
        }
    }

    private static ChannelAdapter channels(ChannelActivity activity) {
        return (ChannelAdapter) ((RecyclerView) activity.findViewById(R.id.recy)).getAdapter();
    }

    @Test
    public void reorderedChannelsAreThereWhenReopened() {
        ChannelActivity first = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        ChannelAdapter adapter = channels(first);
        // The first user channel is the default one before any change.
        assertEquals("推荐", adapter.getUserChannelList().get(0).getName());
        RecyclerView list = (RecyclerView) first.findViewById(R.id.recy);
        // Idling lets the RecyclerView lay out, so view holders exist for the lookups by position.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_edit).performClick();
        assertTrue(adapter.isEditMode());
        // Moves the channel at position 1 to position 3 while in edit mode.
        adapter.onItemMove(1, 3);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        first.onBackPressed();
        // Back press returns result code 10, and the new order must be saved by then.
        assertEquals(10, shadowOf(first).getResultCode());

        // A new activity reads the channels back, so these lists show what was saved.
        ChannelActivity again = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < channels(again).getUserChannelList().size(); i++) {
            names.add(channels(again).getUserChannelList().get(i).getName());
        }
        assertEquals(List.of("直播", "推荐", "时政", "服务", "资讯"), names);
        assertEquals("点播", channels(again).getOtherChannelList().get(0).getName());
    }
}
