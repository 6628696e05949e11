package com.tgb.lk.ahibernate.util;

import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;

/**
 * Stand-in for AHibernate's TableHelper: creates an entity's table from its annotations.
 */
public class TableHelper {

    public static void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(clazz.getAnnotation(Table.class).name()).append(" (");
        String separator = "";
        for (Field field : clazz.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            sql.append(separator).append(column.name()).append(' ');
            sql.append(field.isAnnotationPresent(Id.class) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
            separator = ", ";
        }
        db.execSQL(sql.append(")").toString());
    }

    static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}
