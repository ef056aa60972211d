/*
 * Callback contract for media player events: real start, completion, errors, loading and
 * buffering, preparation, size changes, seeking, position updates, timeouts and quality changes.
 */
package com.mitenia.experience.youku.plugin;

public interface MediaPlayerObserver {
	void onRealVideoStarted();

	void onCompletionListener();

	boolean onErrorListener(int what, int extra);

	void onLoadingListener();

	void onBufferingUpdateListener(int percent);

	void onLoadedListener();

	void OnPreparedListener();

	void OnVideoSizeChangedListener(int width, int height);

	void OnSeekCompleteListener();

	void OnCurrentPositionChangeListener(int msec);

	void OnTimeoutListener();

	public  void onNotifyChangeVideoQuality();
}
