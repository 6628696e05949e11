package com.tgb.lk.ahibernate.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for AHibernate's MyDBHelper: an SQLiteOpenHelper that creates one table per entity
 * class. Upgrades are the subclass's.
 */
public abstract class MyDBHelper extends SQLiteOpenHelper {
    private final Class<?>[] mEntities;

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] entities) {
        super(context, name, factory, version);
        mEntities = entities;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> entity : mEntities) {
            TableHelper.createTable(db, entity);
        }
    }
}
