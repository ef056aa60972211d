/*
 * Stand-in for the video player SDK's API entry: switches the quality of the video that the
 * given player manager is playing.
 */
package com.youku.player;

import com.mitenia.experience.youku.base.YoukuBasePlayerManager;

public class ApiManager {

    private static final ApiManager instance = new ApiManager();

    public static ApiManager getInstance() {
        return instance;
    }

    /** 1 when the player switched to the quality, 0 when the video does not offer it. */
    public int changeVideoQuality(VideoQuality quality, YoukuBasePlayerManager manager) {
        if (manager.youkuPlayer == null) {
            throw new IllegalStateException("播放器尚未初始化");
        }
        return manager.youkuPlayer.mMediaPlayerDelegate.changeVideoQuality(quality) ? 1 : 0;
    }
}
