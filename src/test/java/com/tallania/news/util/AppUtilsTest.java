/*
 * Checks two AppUtils helpers: formatTime for a time a year back must give the same text as
 * dateTimeFormat, and setNewsTypeIcon must hide the icon for type 77 and show it again for type 0.
 */
package com.tallania.news.util;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.tallania.news.model.News;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void anItemFromAnotherYearShowsItsYear() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(AppUtils.dateTimeFormat.format(lastYear.getTime()), AppUtils.formatTime(lastYear.getTimeInMillis()));
    }

    @Test
    public void aRecycledRowShowsTheIconOfItsKnownType() {
        ImageView icon = new ImageView(RuntimeEnvironment.getApplication());
        News news = new News();
        news.setType(77);
        AppUtils.setNewsTypeIcon(icon, news);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        // The same ImageView is used again, as a recycled row would be, so the second call must
        // undo the hiding done by the first.
        news.setType(0);
        AppUtils.setNewsTypeIcon(icon, news);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }
}
