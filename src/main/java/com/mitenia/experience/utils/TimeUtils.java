/*
 * Formats epoch-millisecond times and parses date strings with caller-given SimpleDateFormat
 * patterns, in the default locale and time zone.
 */
package com.mitenia.experience.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String paserTime(long time, String pattern) {
        // A new formatter is built on each call; an invalid pattern makes the constructor throw
        // IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(time);
    }

    /**
     * 将字符串转为时间戳
     */
    public static Long getTimeToLong(String user_time, String formatP) {
        Long l;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(formatP); //设置时间格式
            Date strtodate = formatter.parse(user_time);
            l = strtodate.getTime();
        } catch (ParseException e) {
            // Unparseable text yields 0, the epoch, so callers cannot tell it from a real epoch
            // time.
            l = 0L;
            e.printStackTrace();
        }
        return l;
    }
}
