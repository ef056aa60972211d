/*
 * Checks the watch-history screen against three saved records: rows come newest first, records
 * from the same day share one section header, a series episode and a single video word their
 * watched position differently, and tapping a row starts PlayerActivity with the extras it needs
 * to resume.
 */
package com.mitenia.experience.movie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.TestHost;
import com.mitenia.experience.bean.YoukuRecordsDb;
import com.mitenia.experience.movie.adapter.MovieRecordAdapter;
import com.mitenia.experience.youku.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class MovieRecordTest {

    /**
     * One day in milliseconds, 86,400,000, used to date one record to yesterday.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsNewestFirstUnderOneHeaderPerDayAndOpenThePlayer() throws Exception {
        TestHost.home();
        long now = System.currentTimeMillis();
        // The saved times are now - DAY, now and now - 1000, so the expected order is 革命剧001,
        // 小品002, 小品001. The first two fall on today and share header id 1, and yesterday's record
        // gets 2.
        new YoukuRecordsDb(0, "小品001", "x001", "", "", 0, 0, 65_000, 1_800_000, now - DAY, null).save();
        new YoukuRecordsDb(0, "革命剧001", "v-s001-03", "", "", 3, 45, 1_000, 1_800_000, now, "s001").save();
        new YoukuRecordsDb(0, "小品002", "x002", "", "", 0, 0, 3_725_000, 1_800_000, now - 1000, null).save();

        MovieRecordActivity records = Robolectric.buildActivity(MovieRecordActivity.class).setup().get();
        // View.findViewById returns the view itself when its own id matches, so text works on the
        // title view directly.
        assertEquals("我看过的", text(records.findViewById(R.id.tv_title), R.id.tv_title));
        MovieRecordAdapter adapter = records.adapter;
        assertEquals(3, adapter.getCount());
        String[] titles = {"革命剧001", "小品002", "小品001"};
        // The eighth constructor argument is read as a millisecond position: 3_725_000 is 3725 s,
        // shown as 1:02:05, and 65_000 is 65 s, shown as 01:05. The record with a show id shows
        // its episode instead.
        String[] watched = {"看至3集", "看至1:02:05", "看至01:05"};
        long[] headers = {1, 1, 2};
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(titles[i], text(row, R.id.tv_movie_title));
            assertEquals(watched[i], text(row, R.id.tv_movie_record));
            assertEquals(headers[i], adapter.getHeaderId(i));
        }
        assertTrue(text(adapter.getHeaderView(2, null, null), R.id.tv)
                .startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(now - DAY)));

        // Position 2 is yesterday's 小品001, so only its video id is expected. Position 0 is the
        // show record, which must pass its show id and episode 3.
        records.onItemClick(null, null, 2, 2);
        Intent player = shadowOf(records).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("x001", player.getStringExtra("youku_id"));
        records.onItemClick(null, null, 0, 0);
        player = shadowOf(records).getNextStartedActivity();
        assertEquals("s001", player.getStringExtra("show_id"));
        assertEquals(3, player.getIntExtra("current_episode", 0));
    }
}
