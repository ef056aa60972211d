/*
 * Stand-in for the video player SDK's media player. This machine has no video service, decoder
 * or screen, so it shows nothing: a video is prepared after a short buffering time, starts at the
 * position it was sought to, and while it plays its position advances with the clock, reported to
 * the observers (the player's plugins) once a second until the video ends. Every video lasts
 * DURATION and offers the STANDARD and HIGH qualities.
 */
package com.youku.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mitenia.experience.youku.plugin.MediaPlayerObserver;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MediaPlayerDelegate {

    public static final int DURATION = 30 * 60 * 1000;
    private static final int BUFFERING_MSEC = 500;
    private static final EnumSet<VideoQuality> QUALITIES = EnumSet.of(VideoQuality.STANDARD, VideoQuality.HIGH);

    /** True once the current video has started playing. */
    public boolean isStartPlay;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<MediaPlayerObserver> observers = new ArrayList<>();
    private String videoId;
    private VideoQuality quality = VideoQuality.STANDARD;
    private int position;
    private long playingSince = -1;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            for (MediaPlayerObserver observer : observers) {
                observer.OnPreparedListener();
            }
            start();
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int now = getCurrentPosition();
            for (MediaPlayerObserver observer : observers) {
                observer.OnCurrentPositionChangeListener(now);
            }
            if (now >= DURATION) {
                pause();
                for (MediaPlayerObserver observer : observers) {
                    observer.onCompletionListener();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void addObserver(MediaPlayerObserver observer) {
        observers.add(observer);
    }

    /** Plays a video by id, or a local file by its path; the stand-in has no protected videos, so no password is checked. */
    public void playVideo(String vid, String password) {
        release();
        videoId = vid;
        position = 0;
        handler.postDelayed(prepared, BUFFERING_MSEC);
    }

    public String getVideoId() {
        return videoId;
    }

    public void seekTo(int msec) {
        boolean playing = playingSince >= 0;
        pause();
        position = Math.max(0, Math.min(msec, DURATION));
        if (playing) {
            start();
        }
    }

    public void start() {
        if (playingSince >= 0 || videoId == null) {
            return;
        }
        playingSince = SystemClock.uptimeMillis();
        if (!isStartPlay) {
            isStartPlay = true;
            for (MediaPlayerObserver observer : observers) {
                observer.onRealVideoStarted();
            }
        }
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        if (playingSince < 0) {
            return;
        }
        position = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(tick);
        for (MediaPlayerObserver observer : observers) {
            observer.OnCurrentPositionChangeListener(position);
        }
    }

    public void release() {
        pause();
        handler.removeCallbacks(prepared);
        isStartPlay = false;
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    public int getCurrentPosition() {
        if (playingSince < 0) {
            return position;
        }
        return (int) Math.min(DURATION, position + SystemClock.uptimeMillis() - playingSince);
    }

    public int getDuration() {
        return DURATION;
    }

    public VideoQuality getVideoQuality() {
        return quality;
    }

    /** False, and no change, when the video does not offer the quality. */
    public boolean changeVideoQuality(VideoQuality quality) {
        if (!QUALITIES.contains(quality)) {
            return false;
        }
        this.quality = quality;
        for (MediaPlayerObserver observer : observers) {
            observer.onNotifyChangeVideoQuality();
        }
        return true;
    }
}
