/*
 * Stand-in for the ORM's model base class: save() inserts a new row or updates the row it was
 * loaded from, writing every @Column field (String, int or long).
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : getClass().getFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                Object value = field.get(this);
                if (value instanceof String) {
                    values.put(column.name(), (String) value);
                } else if (value instanceof Integer) {
                    values.put(column.name(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column.name(), (Long) value);
                } else {
                    // Values of any other type, such as boolean, double or Date, are stored as
                    // null in this stub, unlike ActiveAndroid, which writes them.
                    values.putNull(column.name());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.getTableName(getClass());
        if (mId == null) {
            // The new row id is kept here but not returned, unlike ActiveAndroid's save(), which
            // returns it.
            mId = ActiveAndroid.getDatabase(getClass()).insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id=?", new String[]{String.valueOf(mId)});
        }
    }

    /** Fills this model from the cursor's current row. */
    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : getClass().getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            int index = cursor.getColumnIndexOrThrow(column.name());
            if (field.getType() == String.class) {
                field.set(this, cursor.getString(index));
            } else if (field.getType() == int.class) {
                field.setInt(this, cursor.getInt(index));
            } else if (field.getType() == long.class) {
                field.setLong(this, cursor.getLong(index));
            }
        }
    }
}
