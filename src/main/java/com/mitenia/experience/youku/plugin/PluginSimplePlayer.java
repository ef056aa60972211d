/*
 * Listens to the player's events, recording position and duration in static fields that any code
 * can read, and on prepare seeks to the shared resume point once before clearing it.
 */
package com.mitenia.experience.youku.plugin;

import com.mitenia.experience.youku.base.YoukuBasePlayerManager;
import com.mitenia.experience.youku.base.YoukuPlayer;

/**
 * The plain plugin: keeps the playing position and the duration from the player's events, and
 * starts a prepared video at YoukuBasePlayerManager.current.
 */
public class PluginSimplePlayer implements MediaPlayerObserver {

	/**
	 * Static, so one value is shared by every instance and outlives the player; each new video
	 * overwrites it only as events arrive.
	 */
	public static int mCurrentPostion = 0;
	public static int mDuration = 0;

	private final YoukuPlayer player;

	public PluginSimplePlayer(YoukuPlayer player) {
		this.player = player;
	}

	@Override
	public void OnPreparedListener() {
		mDuration = player.mMediaPlayerDelegate.getDuration();
		// Zero means start from the beginning; with current 90000 the video seeks to 90 s, and the
		// reset makes the next prepared video start at zero.
		if (YoukuBasePlayerManager.current > 0) {
			player.mMediaPlayerDelegate.seekTo(YoukuBasePlayerManager.current);
			YoukuBasePlayerManager.current = 0;
		}
	}

	@Override
	public void OnCurrentPositionChangeListener(int msec) {
		mCurrentPostion = msec;
	}

	@Override
	public void onCompletionListener() {
		// Completion sets the position to the full duration, even if the last position event came
		// earlier.
		mCurrentPostion = mDuration;
	}

	@Override
	public void onRealVideoStarted() {
	}

	@Override
	public boolean onErrorListener(int what, int extra) {
		return false;
	}

	@Override
	public void onLoadingListener() {
	}

	@Override
	public void onBufferingUpdateListener(int percent) {
	}

	@Override
	public void onLoadedListener() {
	}

	@Override
	public void OnVideoSizeChangedListener(int width, int height) {
	}

	@Override
	public void OnSeekCompleteListener() {
	}

	@Override
	public void OnTimeoutListener() {
	}

	@Override
	public void onNotifyChangeVideoQuality() {
	}
}
