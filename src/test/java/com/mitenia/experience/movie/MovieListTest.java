/*
 * Covers MovieListActivity, which shows a category's titles in a paging grid filled twenty at a
 * time, caches fetched pages, lays local posters synced into the cache directory over titles and
 * actors, and opens MovieEpisodeActivity for a show or PlayerActivity for a single video. Each
 * test starts from TestHost.home() and a wifi connection. Tests then switch the network type, or
 * replace the server with stopServer or answerAll and restore it with restartServer.
 * MovieEpisodeTest uses the static helpers here to drive this screen and build its intents.
 */
package com.mitenia.experience.movie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.TestHost;
import com.mitenia.experience.tools.ACache;
import com.mitenia.experience.view.paginggridview.PagingGridView;
import com.mitenia.experience.youku.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MovieListTest {

    @Before
    public void setUp() throws Exception {
        TestHost.home();
        TestHost.network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Builds and sets up the screen with the category extra; loading goes on after setup returns,
     * so callers wait on count.
     */
    static MovieListActivity list(String category) {
        return Robolectric.buildActivity(MovieListActivity.class, new Intent().putExtra("category", category)).setup().get();
    }

    static PagingGridView grid(MovieListActivity activity) {
        return activity.findViewById(R.id.pull_refresh_grid);
    }

    static int count(MovieListActivity activity) {
        ListAdapter adapter = grid(activity).getAdapter();
        // Until the first page arrives the grid may have no adapter, and that counts as zero.
        return adapter == null ? 0 : adapter.getCount();
    }

    static String cell(MovieListActivity activity, int position, int id) {
        // Builds a fresh view for the position, so cells outside the visible area can be read too.
        View row = grid(activity).getAdapter().getView(position, null, grid(activity));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the grid to its last item, as a person scrolling to the end does. */
    static void scrollToEnd(MovieListActivity activity) {
        grid(activity).setSelection(count(activity) - 1);
    }

    @Test
    public void showCategoryPagesInItsTitlesAndASecondVisitUsesTheCache() throws Exception {
        MovieListActivity activity = list("革命剧");
        TestHost.waitFor(() -> count(activity) >= 20);
        assertEquals(View.VISIBLE, grid(activity).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading_center).getVisibility());
        assertEquals("革命剧002", cell(activity, 1, R.id.tv_movie_title));
        scrollToEnd(activity);
        TestHost.waitFor(() -> count(activity) >= 40);
        scrollToEnd(activity);
        // 45 titles come as pages of 20, 20 and 5; one more scroll must leave the count at 45.
        TestHost.waitFor(() -> count(activity) == 45);
        scrollToEnd(activity);
        TestHost.settle(300);
        assertEquals(45, count(activity));
        assertEquals("革命剧045", cell(activity, 44, R.id.tv_movie_title));

        // With the server stopped, a second visit still reaches two pages, so both came from the
        // cache written on the first visit.
        TestHost.stopServer();
        try {
            MovieListActivity again = list("革命剧");
            TestHost.waitFor(() -> count(again) >= 20);
            scrollToEnd(again);
            TestHost.waitFor(() -> count(again) >= 40);
        } finally {
            TestHost.restartServer();
        }
    }

    @Test
    public void localPostersOverrideNameImageAndActor() throws Exception {
        // Decodes as a device does: data that is no image gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MovieListActivity shows = list("革命剧");
        // Posters are applied after the list loads, so the test waits until the first title has
        // been replaced by the poster's name.
        TestHost.waitFor(() -> count(shows) >= 20 && cell(shows, 0, R.id.tv_movie_title).equals("海报革命剧一"));
        assertEquals("海报革命剧三", cell(shows, 2, R.id.tv_movie_title));
        // Show 2 has no poster and keeps its fetched title.
        assertEquals("革命剧002", cell(shows, 1, R.id.tv_movie_title));
        // Poster files sit under poster/<channel>/<category>/ and are named id_title, with the
        // actor added for videos as in the file below.
        assertTrue(new File(shows.getCacheDir(), "poster/电视剧/革命剧/s001_海报革命剧一.jpg").isFile());

        MovieListActivity videos = list("小品");
        TestHost.waitFor(() -> count(videos) >= 20 && cell(videos, 0, R.id.tv_movie_title).equals("海报小品一"));
        assertEquals("演员甲", cell(videos, 0, R.id.tv_movie_actor));
        assertEquals("演员乙", cell(videos, 1, R.id.tv_movie_actor));
        assertEquals("小品003", cell(videos, 2, R.id.tv_movie_title));
        // Video 3 has no poster, so it keeps its fetched title and shows an empty actor.
        assertEquals("", cell(videos, 2, R.id.tv_movie_actor));
        // A .txt entry is not written to the poster cache.
        assertFalse(new File(videos.getCacheDir(), "poster/综艺/小品/x003_说明.txt").exists());
    }

    @Test
    public void postersSyncAtMostOnceADayAndNotOnMobileData() throws Exception {
        // On mobile data no poster is downloaded, even after the list has loaded.
        TestHost.network(ConnectivityManager.TYPE_MOBILE);
        MovieListActivity mobile = list("小品");
        File poster = new File(mobile.getCacheDir(), "poster/综艺/小品/x001_海报小品一_演员甲.jpg");
        TestHost.waitFor(() -> count(mobile) >= 20);
        TestHost.settle(500);
        assertFalse(poster.exists());

        TestHost.network(ConnectivityManager.TYPE_WIFI);
        MovieListActivity wifi = list("小品");
        // The wifi visit stores the category's last sync time in ACache under
        // "<category>_lastTime".
        TestHost.waitFor(() -> ACache.get(wifi).getAsString("小品_lastTime") != null);
        // Deleting the poster and opening the screen again shows that no new sync runs while that
        // time is recent.
        assertTrue(poster.delete());
        MovieListActivity sameDay = list("小品");
        TestHost.waitFor(() -> count(sameDay) >= 20);
        TestHost.settle(500);
        assertFalse(poster.exists());
    }

    @Test
    public void missingRecordOrNoNetworkShowsTheFailureView() throws Exception {
        // A category with no record ends in the failure view with the grid hidden.
        MovieListActivity missing = list("家庭剧");
        TextView failed = missing.findViewById(R.id.tv_loading_failed);
        TestHost.waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid(missing).getVisibility());

        // With no network the failure view and its message show at once, without any wait.
        TestHost.network(null);
        MovieListActivity offline = list("革命剧");
        TextView offlineFailed = offline.findViewById(R.id.tv_loading_failed);
        assertEquals(View.VISIBLE, offlineFailed.getVisibility());
        assertEquals("网络异常，请重新连接网络.", offlineFailed.getText());
    }

    @Test
    public void failedFirstBatchShowsTheFailureViewAndALaterOneIsAskedForAgain() throws Exception {
        TestHost.stopServer();
        try {
            for (String category : new String[]{"革命剧", "小品"}) {
                MovieListActivity failed = list(category);
                // For both a show category and a video category, the failure view replaces the
                // centred loading indicator.
                TestHost.waitFor(() -> failed.findViewById(R.id.tv_loading_failed).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, failed.findViewById(R.id.ll_loading_center).getVisibility());
            }
        } finally {
            TestHost.restartServer();
        }
        // An HTML error page is not JSON and also ends in the failure view.
        HttpServer page = TestHost.answerAll(502, "text/html", "<html><body>502 Bad Gateway</body></html>");
        try {
            MovieListActivity notJson = list("京剧");
            TestHost.waitFor(() -> notJson.findViewById(R.id.tv_loading_failed).getVisibility() == View.VISIBLE);
        } finally {
            page.stop(0);
            TestHost.restartServer();
        }

        MovieListActivity activity = list("革命剧");
        TestHost.waitFor(() -> count(activity) >= 20);
        // Losing the server while a later page loads keeps the 20 titles already shown; the next
        // scroll asks for that page again, and it starts at 革命剧021.
        TestHost.stopServer();
        try {
            scrollToEnd(activity);
            TestHost.settle(1000);
        } finally {
            TestHost.restartServer();
        }
        assertEquals(20, count(activity));
        scrollToEnd(activity);
        TestHost.waitFor(() -> count(activity) >= 40);
        assertEquals("革命剧021", cell(activity, 20, R.id.tv_movie_title));
    }

    @Test
    public void errorAnswerIsNotCached() throws Exception {
        HttpServer error = TestHost.answerAll(400, "application/json",
                "{\"error\":{\"code\":1002,\"type\":\"AuthorizationException\",\"description\":\"Invalid client_id\"}}");
        try {
            MovieListActivity refused = list("革命剧");
            // The error answer still leaves the grid visible; the second visit then loads real
            // titles, showing that the error was not cached for the category.
            TestHost.waitFor(() -> grid(refused).getVisibility() == View.VISIBLE);
            TestHost.settle(500);
        } finally {
            error.stop(0);
            TestHost.restartServer();
        }
        MovieListActivity again = list("革命剧");
        TestHost.waitFor(() -> count(again) >= 20);
        assertEquals("革命剧002", cell(again, 1, R.id.tv_movie_title));
    }

    @Test
    public void showOpensItsEpisodesAndVideoOpensThePlayer() throws Exception {
        MovieListActivity shows = list("革命剧");
        TestHost.waitFor(() -> count(shows) >= 20);
        grid(shows).performItemClick(null, 0, 0);
        Intent episodes = shadowOf(shows).getNextStartedActivity();
        assertEquals(MovieEpisodeActivity.class.getName(), episodes.getComponent().getClassName());
        Bundle data = episodes.getBundleExtra("data");
        // The show's bundle carries its id, episode count, completion flag, and director and actor
        // strings.
        assertEquals("s001", data.getString("id"));
        assertEquals(45, data.getInt("updated"));
        assertTrue(data.getBoolean("isEnd"));
        assertEquals(2, data.getString("director").split("/").length);
        // The actor string is shortened and ends with "/...".
        assertTrue(data.getString("actor").endsWith("/..."));
        grid(shows).performItemClick(null, 1, 1);
        Bundle ongoing = shadowOf(shows).getNextStartedActivity().getBundleExtra("data");
        // The second show is still running, with 30 episodes.
        assertFalse(ongoing.getBoolean("isEnd"));
        assertEquals(30, ongoing.getInt("updated"));

        MovieListActivity videos = list("京剧");
        // This category has only five videos, so one page holds them all.
        TestHost.waitFor(() -> count(videos) == 5);
        grid(videos).performItemClick(null, 3, 3);
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("j004", player.getStringExtra("youku_id"));
        assertEquals("京剧004", player.getStringExtra("title"));
        // A video without a large poster is passed an empty string.
        assertEquals("", player.getStringExtra("poster_large"));
    }
}
