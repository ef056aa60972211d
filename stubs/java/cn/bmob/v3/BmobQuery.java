/*
 * Stand-in for the backend SDK's query. The stand-in backend keeps each table as a JSON array in
 * <stubs.data>/bmob/<record class>.json (setting "stubs.data", default stubs/data); findObjects
 * reads it, keeps the records whose fields equal every addWhereEqualTo condition and answers on
 * the main thread, as the real SDK's callbacks do.
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {

    /** The real SDK's code for a table or record that does not exist. */
    public static final int ERROR_NOT_FOUND = 101;

    private final Map<String, Object> conditions = new LinkedHashMap<>();

    public void addWhereEqualTo(String key, Object value) {
        conditions.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public void findObjects(Context context, final FindListener<T> listener) {
        final Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File table = new File(System.getProperty("stubs.data", "stubs/data"), "bmob/" + type.getSimpleName() + ".json");
                JsonArray records;
                try {
                    records = JsonParser.parseString(new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
                } catch (IOException e) {
                    listener.onError(ERROR_NOT_FOUND, "table " + type.getSimpleName() + " not found");
                    return;
                }
                Gson gson = new Gson();
                List<T> found = new ArrayList<>();
                for (JsonElement record : records) {
                    if (matches(gson, record)) {
                        found.add(gson.fromJson(record, type));
                    }
                }
                listener.onSuccess(found);
            }
        });
    }

    private boolean matches(Gson gson, JsonElement record) {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            if (!gson.toJsonTree(condition.getValue()).equals(record.getAsJsonObject().get(condition.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
