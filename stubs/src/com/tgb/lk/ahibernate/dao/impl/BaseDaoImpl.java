/*
 * Matches @Column fields to cursor columns by name, leaving a field at its default when the column
 * is missing or null; writes booleans as 0 or 1, Float and Double as doubles, other numbers as
 * longs and anything else as text, and leaves the @Id field out of the values for insert and
 * update.
 */
package com.tgb.lk.ahibernate.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AHibernate's BaseDaoImpl: maps the entity named by the subclass's type argument to
 * its SQLite table through the @Table, @Column and @Id annotations. Failures are logged and never
 * thrown: a failed find gives an empty list, a failed insert -1.
 */
public class BaseDaoImpl<T> {
    private final SQLiteOpenHelper mHelper;
    private final Class<T> mClazz;
    private final String mTable;
    private final List<Field> mFields = new ArrayList<Field>();
    private Field mIdField;

    @SuppressWarnings("unchecked")
    public BaseDaoImpl(SQLiteOpenHelper helper) {
        mHelper = helper;
        mClazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        mTable = mClazz.getAnnotation(Table.class).name();
        for (Field field : mClazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                mFields.add(field);
                if (field.isAnnotationPresent(Id.class)) {
                    mIdField = field;
                }
            }
        }
    }

    public List<T> find() {
        return find(null, null, null, null, null, null, null);
    }

    public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(mTable, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit)) {
            while (cursor.moveToNext()) {
                T entity = mClazz.newInstance();
                for (Field field : mFields) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Inserts every column but the autoincrement id; returns the new row id, or -1. */
    public long insert(T entity) {
        try {
            return mHelper.getWritableDatabase().insert(mTable, null, values(entity));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Updates the row whose id is the entity's @Id value. */
    public void update(T entity) {
        try {
            mHelper.getWritableDatabase().update(mTable, values(entity),
                    mIdField.getAnnotation(Column.class).name() + " = ?", new String[]{String.valueOf(mIdField.get(entity))});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByColumnName(String column, String value) {
        try {
            mHelper.getWritableDatabase().delete(mTable, column + " = ?", new String[]{value});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAllData() {
        try {
            mHelper.getWritableDatabase().delete(mTable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ContentValues values(T entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : mFields) {
            if (field == mIdField) {
                continue;
            }
            String name = field.getAnnotation(Column.class).name();
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(name, value instanceof Float || value instanceof Double
                        ? ((Number) value).doubleValue() : ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }
}
