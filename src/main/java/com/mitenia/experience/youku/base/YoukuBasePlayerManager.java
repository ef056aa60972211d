package com.mitenia.experience.youku.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.mitenia.experience.youku.plugin.PluginSimplePlayer;

/**
 * Drives the player for the activity that owns it: its lifecycle calls pause and resume the
 * video, and a landscape configuration shows the player full screen.
 */
public abstract class YoukuBasePlayerManager {

    /**
     * Where the next video starts, in msec; the player seeks there once the video is prepared and
     * then clears it.
     */
    public static int current = 0;

    public String title;
    public String youku_id;
    public String poster;
    public String show_id;

    public YoukuPlayer youkuPlayer;
    YoukuPlayerView playerView;
    private boolean fullscreen;
    private boolean pausedByActivity;
    private boolean callSuperKeyDown = true;

    public YoukuBasePlayerManager(Activity activity) {
    }

    public abstract void onInitializationSuccess(YoukuPlayer player);

    public abstract void setPadHorizontalLayout();

    public abstract void onSmallscreenListener();

    public abstract void onFullscreenListener();

    public void addPlugins() {
        youkuPlayer.mMediaPlayerDelegate.addObserver(new PluginSimplePlayer(youkuPlayer));
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
        if (pausedByActivity) {
            pausedByActivity = false;
            youkuPlayer.mMediaPlayerDelegate.start();
        }
    }

    public void onPause() {
        if (youkuPlayer != null && youkuPlayer.mMediaPlayerDelegate.isPlaying()) {
            pausedByActivity = true;
            youkuPlayer.mMediaPlayerDelegate.pause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (youkuPlayer != null) {
            youkuPlayer.mMediaPlayerDelegate.release();
        }
    }

    public void onLowMemory() {
    }

    public void onBackPressed() {
    }

    public boolean onSearchRequested() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        fullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (fullscreen) {
            playerView.setLayoutParams(playerView.fullScreenLayoutParams);
            onFullscreenListener();
        } else {
            playerView.setLayoutParams(playerView.smallScreenLayoutParams);
            onSmallscreenListener();
        }
    }

    /**
     * The back key in full screen goes back to the small screen, unless the view was told with
     * setFullscreenBack that back leaves from full screen too.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        callSuperKeyDown = !(keyCode == KeyEvent.KEYCODE_BACK && fullscreen && !playerView.fullscreenBack);
        if (!callSuperKeyDown) {
            fullscreen = false;
            playerView.setLayoutParams(playerView.smallScreenLayoutParams);
            onSmallscreenListener();
        }
        return !callSuperKeyDown;
    }

    public boolean shouldCallSuperKeyDown() {
        return callSuperKeyDown;
    }
}
