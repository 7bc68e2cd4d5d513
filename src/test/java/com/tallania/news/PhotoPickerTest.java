/*
 * Drives the gallery picker against the MediaImages provider, which answers every query with a
 * fixed number of rows, and checks single and multiple selection. putImages sets that row count
 * and registers the provider, so it must run before picker builds the activity, which reads the
 * images while it is set up. picker then pumps the main looper until the grid has rows or about
 * two seconds pass. Results are read through Robolectric's shadow of the picker: its result code
 * and the extras of its result intent.
 */
package com.tallania.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.widget.GridView;

import com.tallania.news.image.CustomGalleryActivity;
import com.tallania.news.luan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's MediaStore, holding the images it is given, oldest first. */
    public static class MediaImages extends ContentProvider {
        /**
         * Rows each query returns; static because Robolectric creates the provider instance from
         * the class, so the test can only reach it this way.
         */
        static int count;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Uri, projection, selection and order are all ignored, so every query gets the same
            // rows with path, orientation and id columns.
            MatrixCursor cursor = new MatrixCursor(new String[] {Media.DATA, Media.ORIENTATION, Media._ID});
            for (int i = 1; i <= count; i++) {
                // Row i gets path p<i>.jpg, orientation 0 and id i; for a count of 3 the rows are
                // p1, p2, p3 in that order.
                cursor.addRow(new Object[] {"/sdcard/DCIM/p" + i + ".jpg", 0, i});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the picker only queries, so the other
            // operations below do nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void putImages(int count) {
        MediaImages.count = count;
        // Registers a fresh provider under the media authority that MediaStore image URIs use, so
        // the picker's queries are answered here.
        Robolectric.setupContentProvider(MediaImages.class, "media");
    }

    private static CustomGalleryActivity picker(String action) throws Exception {
        CustomGalleryActivity picker = Robolectric.buildActivity(CustomGalleryActivity.class, new Intent(action)).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
        // Up to 200 rounds of a 10 ms sleep plus a looper idle; if the grid is still empty the
        // picker is returned anyway and the callers' count checks then fail.
        for (int i = 0; i < 200 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return picker;
    }

    @Test
    public void singlePickReturnsThePath() throws Exception {
        putImages(3);
        CustomGalleryActivity picker = picker("org.fenvedor.library.ACTION_PICK");
        GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
        assertEquals(3, grid.getAdapter().getCount());
        // A click with a null view at position 0 is enough to end a single pick at once.
        grid.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Position 0 gives p3, the last row the provider returned, so the grid lists the rows
        // newest first.
        assertEquals("/sdcard/DCIM/p3.jpg", shadowOf(picker).getResultIntent().getStringExtra("single_path"));
    }

    @Test
    public void multiplePickStopsAtFiveAndReturnsThePaths() throws Exception {
        putImages(7);
        CustomGalleryActivity picker = picker("org.fenvedor.library.ACTION_MULTIPLE_PICK");
        GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
        // getView with no convertView builds a fresh row bound to position i; the sixth tap goes
        // over the five-photo cap, so it is refused with the e_max_photos toast and the counter
        // stays at 5/5.
        for (int i = 0; i < 6; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgQueueMultiSelected).performClick();
        }
        assertEquals(picker.getString(R.string.e_max_photos), ShadowToast.getTextOfLatestToast());
        assertEquals(picker.getString(R.string.btn_ok) + "(5/5)",
                ((android.widget.TextView) picker.findViewById(R.id.btnGalleryOk)).getText().toString());

        // In multiple mode a plain item click opens the PhotoSelectActivity preview instead of
        // ending the pick.
        grid.performItemClick(null, 1, 1);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), preview.getComponent().getClassName());
        PhotoSelectActivity select = Robolectric.buildActivity(PhotoSelectActivity.class, preview).setup().get();
        // The preview shows row 1, p6, and unchecking it takes it out of the selection, leaving
        // four of the five.
        select.findViewById(R.id.checkbox).performClick();
        select.findViewById(R.id.finish).performClick();
        // The preview's result is not routed back by Robolectric here, so it is handed to the
        // picker by hand; the picker then finishes with the key_path array.
        shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        // Rows 0 to 4 were p7 to p3; with p6 removed the four remaining paths come back in grid
        // order.
        assertArrayEquals(new String[] {"/sdcard/DCIM/p7.jpg", "/sdcard/DCIM/p5.jpg", "/sdcard/DCIM/p4.jpg", "/sdcard/DCIM/p3.jpg"},
                shadowOf(picker).getResultIntent().getStringArrayExtra("key_path"));
    }
}
