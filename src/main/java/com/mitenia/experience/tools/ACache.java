package com.mitenia.experience.tools;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file cache with expiry, in the folder "ACache" of the app's cache directory. Each entry is one
 * file named after its key's hash: its first line is the time it expires (epoch milliseconds), the
 * rest is the value. An expired entry is deleted when it is read.
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * Keeps the value for saveTime seconds.
     */
    public void put(String key, String value, int saveTime) {
        long expiry = System.currentTimeMillis() + saveTime * 1000L;
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            try {
                out.write((expiry + "\n" + value).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value, or null when there is none or it has expired.
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            String content = bytes.toString("UTF-8");
            int newline = content.indexOf('\n');
            if (System.currentTimeMillis() > Long.parseLong(content.substring(0, newline))) {
                file.delete();
                return null;
            }
            return content.substring(newline + 1);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The value as a JSON object, or null when there is none, it has expired or it is not one.
     */
    public JSONObject getAsJSONObject(String key) {
        String value = getAsString(key);
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }

    private File file(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
