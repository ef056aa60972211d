package com.mitenia.experience.youku.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The player's screen. initialize creates the player and hands it to the manager's
 * onInitializationSuccess; the layout params given for small and full screen are applied as the
 * manager switches between them.
 */
public class YoukuPlayerView extends FrameLayout {

    ViewGroup.LayoutParams smallScreenLayoutParams;
    ViewGroup.LayoutParams fullScreenLayoutParams;
    /** True when the back key leaves the screen from full screen too, instead of going small. */
    boolean fullscreenBack;

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setSmallScreenLayoutParams(ViewGroup.LayoutParams params) {
        smallScreenLayoutParams = params;
        setLayoutParams(params);
    }

    public void setFullScreenLayoutParams(ViewGroup.LayoutParams params) {
        fullScreenLayoutParams = params;
    }

    public void setFullscreenBack() {
        fullscreenBack = true;
    }

    public void initialize(YoukuBasePlayerManager manager) {
        YoukuPlayer player = new YoukuPlayer();
        manager.youkuPlayer = player;
        manager.playerView = this;
        manager.onInitializationSuccess(player);
    }
}
