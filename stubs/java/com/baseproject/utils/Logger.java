/*
 * Stand-in for the video player SDK's logger: writes to the platform log.
 */
package com.baseproject.utils;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
