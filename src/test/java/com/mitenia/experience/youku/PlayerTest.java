/*
 * Drives PlayerActivity through Robolectric with intents for a single video or a series episode,
 * advancing the main looper's clock so the player makes progress, then checks what lands in the
 * YoukuRecordsDb table. Each test begins on Wi-Fi; one switches to mobile data to check the
 * confirm dialog, and one checks quality changes. Position, video id, quality and playing state
 * are read from the player's delegate, reached through the activity's private youkuPlayer field.
 */
package com.mitenia.experience.youku;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.mitenia.experience.R;
import com.mitenia.experience.TestHost;
import com.mitenia.experience.bean.YoukuRecordsDb;
import com.mitenia.experience.youku.base.YoukuPlayer;
import com.youku.player.MediaPlayerDelegate;
import com.youku.player.VideoQuality;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Before
    public void setUp() {
        TestHost.network(ConnectivityManager.TYPE_WIFI);
    }

    private static ActivityController<PlayerActivity> play(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static Intent video(String id) {
        return new Intent().putExtra("youku_id", id).putExtra("title", "小品001").putExtra("poster", "thumb");
    }

    /**
     * Builds the id by appending the number to "v-s001-0", so episode 2 gives "v-s001-02"; ids
     * keep this form only for numbers 0 to 9.
     */
    private static Intent episode(int number) {
        return new Intent().putExtra("youku_id", "v-s001-0" + number).putExtra("title", "革命剧001").putExtra("show_id", "s001")
                .putExtra("current_episode", number).putExtra("all_episodes", 45);
    }

    /**
     * Advances the main looper's clock by the given time and runs every task that falls due, so
     * playback progress here follows looper time, not wall time.
     */
    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MediaPlayerDelegate delegate(ActivityController<PlayerActivity> player) {
        return ReflectionHelpers.<YoukuPlayer>getField(player.get(), "youkuPlayer").mMediaPlayerDelegate;
    }

    private static int position(ActivityController<PlayerActivity> player) {
        return delegate(player).getCurrentPosition();
    }

    private static List<YoukuRecordsDb> records() {
        return new Select().from(YoukuRecordsDb.class).execute();
    }

    @Test
    public void playsTheVideoAndSavesItsPositionWhenStopped() {
        ActivityController<PlayerActivity> player = play(video("x001"));
        // After 5.6 s of looper time the position must be at least 5000 ms.
        runFor(5600);
        assertEquals("x001", delegate(player).getVideoId());
        assertTrue(position(player) >= 5000);
        // Pausing and stopping is what must write the record and send the SAVE_RECORDS_DB
        // broadcast. A single video is expected to keep all_episodes at 0.
        player.pause().stop();
        List<YoukuRecordsDb> saved = records();
        assertEquals(1, saved.size());
        assertEquals("x001", saved.get(0).youku_id);
        assertEquals(0, saved.get(0).all_episodes);
        assertTrue(saved.get(0).current_duration >= 5000);
        assertTrue(shadowOf(player.get()).getBroadcastIntents().stream()
                .anyMatch(intent -> PlayerActivity.SAVE_RECORDS_DB.equals(intent.getAction())));

        ActivityController<PlayerActivity> again = play(video("x001"));
        runFor(600);
        // Compared with the duration in the record read above, so a new player for the same id
        // must start from at least the saved position after only 600 ms.
        assertTrue(position(again) >= saved.get(0).current_duration);
    }

    @Test
    public void episodesOfAShowShareOneRecordAndAStopWithoutProgressSavesNothing() {
        ActivityController<PlayerActivity> first = play(episode(1));
        runFor(3000);
        first.pause().stop();
        ActivityController<PlayerActivity> second = play(episode(2));
        runFor(3000);
        second.pause().stop();
        List<YoukuRecordsDb> saved = records();
        // Both episodes belong to show s001, so the second stop must update the one record rather
        // than add another, leaving episode 2 and its video id.
        assertEquals(1, saved.size());
        assertEquals("s001", saved.get(0).show_id);
        assertEquals(2, saved.get(0).current_episode);
        assertEquals("v-s001-02", saved.get(0).youku_id);

        // Runs the lifecycle again without advancing the looper, so the player makes no progress
        // and the row count must stay at one.
        second.start().resume().pause().stop();
        assertEquals(1, records().size());
    }

    @Test
    public void onMobileDataItAsksFirst() {
        TestHost.network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<PlayerActivity> player = play(video("x002"));
        // Mobile data replaces setUp's Wi-Fi, so the player must not start on its own. The
        // connectivity broadcast is what brings up the question dialog.
        runFor(1000);
        assertFalse(delegate(player).isPlaying());
        player.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前网络为移动网络\n是否继续播放？", ((TextView) dialog.getWindow().findViewById(R.id.tv_dialog_content)).getText());
        dialog.getWindow().findViewById(R.id.btn_dialog_confirm).performClick();
        runFor(1000);
        assertTrue(delegate(player).isPlaying());

        // Still on mobile data from above; cancelling this dialog must finish the activity.
        ActivityController<PlayerActivity> declined = play(video("x003"));
        declined.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(10);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(declined.get().isFinishing());
    }

    @Test
    public void qualityChangesOrShowsTheNotSupportedDialog() {
        ActivityController<PlayerActivity> player = play(video("x004"));
        runFor(1000);
        player.get().change(VideoQuality.HIGH);
        assertEquals(VideoQuality.HIGH, delegate(player).getVideoQuality());
        // No dialog may appear when HIGH is accepted.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // SUPER is expected to be refused: quality stays HIGH and the not-supported dialog is
        // shown.
        player.get().change(VideoQuality.SUPER);
        assertEquals(VideoQuality.HIGH, delegate(player).getVideoQuality());
        assertEquals("不支持此清晰度!", ((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow()
                .findViewById(R.id.tv_dialog_content)).getText());
    }
}
