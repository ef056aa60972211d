package com.mitenia.experience.youku.base;

import com.youku.player.MediaPlayerDelegate;

/**
 * The player that YoukuPlayerView hands to the manager once it is initialised.
 */
public class YoukuPlayer {

    public final MediaPlayerDelegate mMediaPlayerDelegate = new MediaPlayerDelegate();

    public void playVideo(String vid, String password) {
        mMediaPlayerDelegate.playVideo(vid, password);
    }

    public void playLocalVideo(String path) {
        mMediaPlayerDelegate.playVideo(path, null);
    }
}
