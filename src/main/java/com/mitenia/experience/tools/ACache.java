package com.mitenia.experience.tools;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
            Files.write(file(key).toPath(), (expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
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
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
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
