/*
 * Logs verbose and debug messages under one tag, so they filter together.
 */
package com.mitenia.experience.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class L {

    private static final String TAG = "experience";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
