/*
 * Drives MovieEpisodeActivity with intents made by clicking shows in MovieListActivity, so the
 * episode screen gets exactly what the list screen sends. The screen fills a show header and a
 * paging grid whose first row is header cells. Episodes arrive twenty per page each time the grid
 * is scrolled to its last item, and clicking an episode starts PlayerActivity. Tests cover a
 * 45-episode show, a 30-episode show with a short description, and pages that fail or come back as
 * errors and must be asked for again.
 */
package com.mitenia.experience.movie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mitenia.experience.R;
import com.mitenia.experience.TestHost;
import com.mitenia.experience.view.paginggridview.PagingGridView;
import com.mitenia.experience.youku.PlayerActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieEpisodeTest {

    /** Header cells: the header fills the first row of the five-column grid. */
    private static final int HEADER = 5;

    @Before
    public void setUp() throws Exception {
        // Runs before every test together with a wifi connection; without a network the list
        // screen shows its failure view instead of titles.
        TestHost.home();
        TestHost.network(ConnectivityManager.TYPE_WIFI);
    }

    private static Intent showIntent(int position) throws Exception {
        // Reuses the list screen helpers so the intent carries the list's own data bundle.
        MovieListActivity list = MovieListTest.list("革命剧");
        // The first page must have arrived before a position can be clicked.
        TestHost.waitFor(() -> MovieListTest.count(list) >= 20);
        MovieListTest.grid(list).performItemClick(null, position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    private static MovieEpisodeActivity openShow(int position) throws Exception {
        return Robolectric.buildActivity(MovieEpisodeActivity.class, showIntent(position)).setup().get();
    }

    private static int episodes(MovieEpisodeActivity activity) {
        ListAdapter adapter = ((PagingGridView) activity.findViewById(R.id.gv_movie_episode)).getAdapter();
        // Subtracting the header cells gives the episode count: an adapter count of 25 means 20
        // episodes.
        return adapter.getCount() - HEADER;
    }

    private static String text(MovieEpisodeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showHeaderAndEpisodesPagedTwentyAtATime() throws Exception {
        MovieEpisodeActivity episodes = openShow(0);
        assertEquals("革命剧001", text(episodes, R.id.tv_title));
        assertEquals("革命剧001", text(episodes, R.id.tv_movie_title));
        assertEquals("地区:中国大陆", text(episodes, R.id.tv_area_text));
        assertTrue(text(episodes, R.id.tv_director_text).startsWith("导演:"));
        assertTrue(text(episodes, R.id.tv_actor_text).startsWith("主演:"));
        int length = Integer.parseInt(episodes.getString(R.string.movie_episode_content_length));
        String description = text(episodes, R.id.tv_content_short);
        assertTrue(description.startsWith("剧情简介:\n    "));
        // The description, including its 剧情简介 prefix, is cut to movie_episode_content_length
        // characters and then gets "...\n", so its length is the limit plus four.
        assertEquals(length + "...\n".length(), description.length());
        assertTrue(description.endsWith("...\n"));

        PagingGridView grid = episodes.findViewById(R.id.gv_movie_episode);
        TestHost.waitFor(() -> episodes(episodes) >= 20);
        // Selecting the last item is the scroll that asks for the next page; 45 episodes come as
        // pages of 20, 20 and 5.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        TestHost.waitFor(() -> episodes(episodes) >= 40);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        TestHost.waitFor(() -> episodes(episodes) == 45);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        // One more scroll after the last page must load nothing, so the test waits and then checks
        // the count again.
        TestHost.settle(300);
        assertEquals(45, episodes(episodes));

        // Position HEADER + 2 is the third episode; the player gets its video id, episode number
        // 3, the total of 45 and the show id.
        grid.performItemClick(null, HEADER + 2, 2);
        Intent player = shadowOf(episodes).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("v-s001-03", player.getStringExtra("youku_id"));
        assertEquals(3, player.getIntExtra("current_episode", 0));
        assertEquals(45, player.getIntExtra("all_episodes", 0));
        assertEquals("s001", player.getStringExtra("show_id"));
        // Position 1 is a header cell and starts nothing.
        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(episodes).getNextStartedActivity());
    }

    @Test
    public void failedOrEmptyPageIsAskedForAgainOnTheNextScroll() throws Exception {
        Intent intent = showIntent(0);
        MovieEpisodeActivity episodes;
        // With the server stopped the first page fails, and the screen must still ask for it again
        // later.
        TestHost.stopServer();
        try {
            episodes = Robolectric.buildActivity(MovieEpisodeActivity.class, intent).setup().get();
            TestHost.settle(1000);
        } finally {
            TestHost.restartServer();
        }
        PagingGridView grid = episodes.findViewById(R.id.gv_movie_episode);
        // The next scroll gets an error JSON body, which also adds no episodes.
        HttpServer error = TestHost.answerAll(400, "application/json",
                "{\"error\":{\"code\":1002,\"type\":\"AuthorizationException\",\"description\":\"Invalid client_id\"}}");
        try {
            grid.setSelection(grid.getAdapter().getCount() - 1);
            TestHost.settle(1000);
        } finally {
            error.stop(0);
            TestHost.restartServer();
        }
        assertEquals(0, episodes(episodes));
        // With the usual server back, one more scroll loads the first page, showing that neither
        // failure ended paging.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        TestHost.waitFor(() -> episodes(episodes) >= 20);
        grid.performItemClick(null, HEADER, 0);
        assertEquals("v-s001-01", shadowOf(episodes).getNextStartedActivity().getStringExtra("youku_id"));
    }

    @Test
    public void shortDescriptionIsNotCutAndPagingStopsAfterTheLastPage() throws Exception {
        MovieEpisodeActivity episodes = openShow(1);
        // Show 1's description fits within the limit, so no ellipsis is added.
        assertFalse(text(episodes, R.id.tv_content_short).contains("..."));
        PagingGridView grid = episodes.findViewById(R.id.gv_movie_episode);
        TestHost.waitFor(() -> episodes(episodes) >= 20);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        // 30 episodes come as one full page and a page of 10, after which scrolling adds nothing.
        TestHost.waitFor(() -> episodes(episodes) == 30);
        grid.setSelection(grid.getAdapter().getCount() - 1);
        TestHost.settle(300);
        assertEquals(30, episodes(episodes));
    }
}
