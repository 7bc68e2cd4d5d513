/*
 * Exercises DatabaseHelper's annotation-driven storage on Robolectric's database. A small Note
 * class and the app's News model are registered as tables, then rows are inserted, read back into
 * objects and deleted. The tests also pin down what happens to fields without Column, to a
 * repeated primary key, and to a class without a Table annotation.
 */
package org.fenvedor.library.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tallania.news.model.News;

import java.util.ArrayList;

import org.fenvedor.library.db.Annotation.Column;
import org.fenvedor.library.db.Annotation.Primary;
import org.fenvedor.library.db.Annotation.Table;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Covers int, String, boolean and double columns; notStored has no Column, so a read-back
     * object should hold only its initializer.
     */
    @Table(name = "note")
    public static class Note {
        @Column
        @Primary
        int id;
        @Column
        String text;
        @Column
        boolean done;
        @Column
        double score;
        String notStored = "kept out";
    }

    private DatabaseHelper helper;

    /**
     * Runs before each test: it registers both classes on a new helper and opens it before any
     * insert or query.
     */
    @Before
    public void open() {
        ArrayList tables = new ArrayList();
        tables.add(Note.class);
        tables.add(News.class);
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication(), tables, 13);
        helper.ensureOpen();
    }

    /**
     * Sets notStored to a value the database must not bring back.
     */
    private static Note note(int id, String text) {
        Note n = new Note();
        n.id = id;
        n.text = text;
        n.done = true;
        n.score = 2.5;
        n.notStored = "changed";
        return n;
    }

    @Test
    public void createsInsertsQueriesAndDeletes() throws Exception {
        // The test expects insert to return 1 and then 2 for the first two rows.
        assertEquals(1, helper.insert(note(1, "one")));
        assertEquals(2, helper.insert(note(2, "two")));

        Cursor cursor = helper.queryAll(Note.class);
        assertEquals(2, cursor.getCount());
        Note back = (Note) DatabaseHelper.toObject(cursor, Note.class);
        cursor.close();
        assertEquals(1, back.id);
        assertEquals("one", back.text);
        assertTrue(back.done);
        assertEquals(2.5, back.score, 0);
        // notStored is not a column, so the object built from the row keeps the field's
        // initializer.
        assertEquals("kept out", back.notStored);

        // The second argument is a where clause; null removes every row.
        helper.deleteRows(Note.class, "id = 1");
        cursor = helper.queryAll(Note.class);
        assertEquals(1, cursor.getCount());
        cursor.close();
        helper.deleteRows(Note.class, null);
        cursor = helper.queryAll(Note.class);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void storedModelKeepsItsColumns() throws Exception {
        News news = new News();
        news.setId("n1");
        news.setTitle("title");
        news.setType(31);
        news.setTimeText("2026-12-01 08:30:00");
        // Source is not a News column, so it comes back as an empty string.
        news.setSource("not a column");
        helper.insert(news);

        Cursor cursor = helper.queryAll(News.class);
        News back = (News) DatabaseHelper.toObject(cursor, News.class);
        cursor.close();
        assertEquals("title", back.getTitle());
        assertEquals(31, back.getType());
        assertEquals(news.getTimestamp(), back.getTimestamp());
        assertEquals("", back.getSource());
    }

    @Test
    public void failedInsertAndMissingTableAreReported() {
        helper.insert(note(7, "first"));
        // A second row with the same primary key is refused, and insert returns -1.
        assertEquals(-1, helper.insert(note(7, "same key")));

        // String has no Table annotation: queryAll gives null, deleteRows must not throw, and
        // getTableName falls back to the simple class name.
        assertNull(helper.queryAll(String.class));
        helper.deleteRows(String.class, null);
        assertEquals("note", DatabaseHelper.getTableName(Note.class));
        assertEquals("String", DatabaseHelper.getTableName(String.class));
    }
}
