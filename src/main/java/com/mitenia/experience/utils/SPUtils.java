package com.mitenia.experience.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类: values are stored in the file "share_data" under their own type.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    /**
     * A String, Integer, Boolean, Float or Long is stored as that type; any other value as its
     * toString().
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }
}
