/*
 * Stand-in for the ORM's DELETE builder: new Delete().from(Model.class)...execute()
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
