/*
 * Checks what App sets up at startup and how setUserProfile keeps the user table. App must be the
 * singleton, start logged out with the image loader ready, and create the match, category and user
 * tables. Each profile save runs on AsyncTask's serial executor, so the test waits for it before
 * saving again or reading the database.
 */
package com.tallania.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallania.news.model.UserInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithDatabaseProfileAndImageLoader() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // App.releaseMode is expected to be true at startup.
        assertTrue(App.releaseMode);
        assertNotNull(app.getCategories());
        assertFalse(app.getUserProfile().isLoggedIn());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(app.getReadTracker().getDeviceId());

        // The database file is named after the package and is opened directly, outside the app's
        // own helper.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app.getDatabasePath(app.getPackageName()).getPath(), null, 0);
        for (String table : new String[] {"match", "category", "user"}) {
            // rawQuery throws if a table does not exist, so running each select is the existence
            // check.
            db.rawQuery("select * from " + table, null).close();
        }
        db.close();
    }

    @Test
    public void savedProfileIsReplacedInTheDatabase() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        for (String name : new String[] {"first", "second"}) {
            UserInfo user = new UserInfo();
            user.setUserId("u-" + name);
            user.setNickname(name);
            app.setUserProfile(user);
            // Waiting after each save keeps them in order, so "second" is written after "first".
            waitForBackground();
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                app.getDatabasePath(app.getPackageName()).getPath(), null, 0);
        android.database.Cursor c = db.rawQuery("select nickname from user", null);
        // Two saves leave one row holding the later nickname, so a save replaces the row instead
        // of adding one.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("second", c.getString(0));
        c.close();

        // The row count is read straight after this call with no wait, so clearing the profile
        // must empty the table at once.
        app.setUserProfile(null);
        c = db.rawQuery("select * from user", null);
        assertEquals(0, c.getCount());
        c.close();
        db.close();
        assertFalse(app.getUserProfile().isLoggedIn());
    }

    /** AsyncTask runs its tasks one after another, so a marker task ends after the saves. */
    private static void waitForBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The wait gives up after 10 seconds, so a stalled background save fails the test instead
        // of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
