/*
 * Stand-in for the ORM's FROM clause: where (with "?" arguments, bound as parameters), orderBy,
 * and execute or executeSingle, on the platform's SQLite.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only where, orderBy and execute, without the ORM's join, groupBy, limit or offset; every
 * query builds fresh model objects from its rows.
 */
public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] arguments;
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            arguments[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The matching models; a delete removes the matching rows and gives null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase database = ActiveAndroid.getDatabase(type);
        String table = ActiveAndroid.getTableName(type);
        if (delete) {
            database.delete(table, where, arguments);
            return null;
        }
        List<T> models = new ArrayList<>();
        try (Cursor cursor = database.query(table, null, where, arguments, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                Model model = type.newInstance();
                model.loadFromCursor(cursor);
                models.add((T) model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    public <T extends Model> T executeSingle() {
        List<T> models = execute();
        return models == null || models.isEmpty() ? null : models.get(0);
    }
}
