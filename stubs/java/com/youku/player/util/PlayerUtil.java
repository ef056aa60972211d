/*
 * Stand-in for the video player SDK's time formatting: milliseconds as mm:ss, or h:mm:ss from an
 * hour on.
 */
package com.youku.player.util;

import java.util.Locale;

public class PlayerUtil {

    public static String getFormatTime(long msec) {
        long seconds = msec / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
