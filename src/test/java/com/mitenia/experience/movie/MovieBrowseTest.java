/*
 * Checks the movie home screen and its category screens. Each of MovieActivity's six channel
 * buttons starts MovieCategoryActivity with the channel name as the "category" extra, and that
 * screen takes its title and its grid of sub-category tiles from the name. The other home buttons
 * either open an alert dialog, open the record screen or finish the activity. Tile order, and
 * whether a tile opens MovieListActivity or a notice dialog, are read from the grid adapter.
 */
package com.mitenia.experience.movie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mitenia.experience.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieBrowseTest {

    private static String dialogText() {
        // Reads the latest alert dialog Robolectric recorded; callers reset the shadow first when
        // they need the dialog from one particular click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.getWindow().findViewById(R.id.tv_dialog_content)).getText().toString();
    }

    private static MovieCategoryActivity category(String name) {
        // The screen gets its channel only from the "category" string extra.
        return Robolectric.buildActivity(MovieCategoryActivity.class,
                new Intent().putExtra("category", name)).setup().get();
    }

    private static List<String> tiles(MovieCategoryActivity activity) {
        GridView grid = activity.findViewById(R.id.gv_category);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Builds each tile view straight from the adapter, so every tile is read, including
            // ones the grid would not show on screen.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_classify_text)).getText().toString());
        }
        return names;
    }

    @Test
    public void channelButtonsOpenTheirCategoryScreens() {
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class).setup().get();
        // Each pair ties a button id to the string that its label and the started screen's
        // category extra must both equal.
        int[][] channels = {{R.id.btn_movie_category_teleplay, R.string.movie_category_teleplay},
                {R.id.btn_movie_category_movie, R.string.movie_category_movie},
                {R.id.btn_movie_category_opera, R.string.movie_category_opera},
                {R.id.btn_movie_category_variety, R.string.movie_category_variety},
                {R.id.btn_movie_category_life, R.string.movie_category_life},
                {R.id.btn_movie_category_newsreel, R.string.movie_category_newsreel}};
        for (int[] channel : channels) {
            String name = movie.getString(channel[1]);
            // Each channel button has its own tv_category_text child that shows the channel name.
            assertEquals(name, ((TextView) movie.findViewById(channel[0]).findViewById(R.id.tv_category_text)).getText());
            movie.findViewById(channel[0]).performClick();
            Intent intent = shadowOf(movie).getNextStartedActivity();
            assertEquals(MovieCategoryActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(name, intent.getStringExtra("category"));
            // The opened screen adds 频道 after the channel name to form its title.
            assertEquals(name + "频道", ((TextView) category(name).findViewById(R.id.tv_title)).getText());
        }
    }

    @Test
    public void noticeButtonsRecordAndBack() {
        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class).setup().get();
        for (int id : new int[]{R.id.btn_search, R.id.btn_collect, R.id.btn_download, R.id.btn_local}) {
            // Without this reset the check could read the dialog left over from the previous
            // button.
            ShadowAlertDialog.reset();
            movie.findViewById(id).performClick();
            assertEquals(movie.getString(R.string.dialog_content), dialogText());
        }
        movie.findViewById(R.id.btn_record).performClick();
        assertEquals(MovieRecordActivity.class.getName(), shadowOf(movie).getNextStartedActivity().getComponent().getClassName());
        movie.findViewById(R.id.btn_back).performClick();
        // Back finishes the screen rather than starting another one.
        assertTrue(movie.isFinishing());
    }

    @Test
    public void categoryTilesKeepTheOrderTheCodeAddsThem() {
        assertEquals(Arrays.asList("养生", "广场舞", "健康", "饮食", "益智", "旅行", "学艺", "资讯"), tiles(category("生活")));
        assertEquals(Arrays.asList("人物", "军事战争", "历史探秘", "自然", "人文", "文化"), tiles(category("新闻纪录")));
        assertEquals(Arrays.asList("小品", "歌舞", "相声", "晚会", "评书", "访谈", "讲故事"), tiles(category("综艺")));
        // For the opera channel only the number of tiles is checked.
        assertEquals(13, tiles(category("戏曲")).size());
        // The film channel's first tile has empty text.
        assertEquals(Arrays.asList("", "黑白经典", "军事片", "侦探片", "中国电影", "外国电影", "港片"), tiles(category("电影")));
    }

    @Test
    public void openTileOpensItsListAndTheClosedTileShowsANotice() {
        MovieCategoryActivity teleplay = category("电视剧");
        GridView grid = teleplay.findViewById(R.id.gv_category);
        assertEquals(8, grid.getAdapter().getCount());
        // Position 1 is an open tile; it starts the list screen with the tile's name, 革命剧, as the
        // category.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(teleplay).getNextStartedActivity();
        assertEquals(MovieListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("革命剧", intent.getStringExtra("category"));
        grid.performItemClick(null, 0, 0);
        // Position 0 is the closed tile: it starts nothing and shows the dialog_movie_category
        // notice instead.
        assertNull(shadowOf(teleplay).getNextStartedActivity());
        assertEquals(teleplay.getString(R.string.dialog_movie_category), dialogText());
        teleplay.findViewById(R.id.btn_back).performClick();
        assertTrue(teleplay.isFinishing());
    }
}
