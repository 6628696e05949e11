/*
 * Describes the app's SQLite database to MyDBHelper: a file name, a schema version and the two
 * model classes mapped to tables. It also upgrades older installs step by step. onUpgrade tests
 * each step against the old and new versions, so going from version 2 to 5 runs both blocks in
 * order, while going from 4 to 5 runs only the second.
 */
package com.renlavex.novelcoverdesigner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tgb.lk.ahibernate.util.MyDBHelper;
import com.tgb.lk.ahibernate.util.TableHelper;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.model.ModelFontTypeDB;

public class DBHelper extends MyDBHelper
{
    // 数据库版本号
    private static final int DBVERSION = 5;
    // 数据库名称
    private static final String DBNAME = "novelcoverdesigner.db";

    private static final Class<?>[] clazz =
            { ModelFontDB.class, ModelFontTypeDB.class };

    public DBHelper(Context context)
    {
        super(context, DBNAME, null, DBVERSION, clazz);
    }

    // 当打开数据库时传入的版本号与当前的版本号不同时会调用该方法
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (oldVersion < 3 && newVersion >= 3)
        {
            db.execSQL("ALTER TABLE TableFont ADD COLUMN zipfileName text");
            db.execSQL("ALTER TABLE TableFont ADD COLUMN pw text");
            db.execSQL("ALTER TABLE TableFont ADD COLUMN downloadcount bigint");
        }

        if (oldVersion < 5 && newVersion >= 5)
        {
            db.execSQL("ALTER TABLE TableFont ADD COLUMN fonttype int default 0");
            db.execSQL("ALTER TABLE TableFont ADD COLUMN fonttypename text");
            db.execSQL("ALTER TABLE TableFont ADD COLUMN netfontid text");
            db.execSQL("ALTER TABLE TableFont ADD COLUMN updatetime text");

            TableHelper.createTable(db, ModelFontTypeDB.class);
        }
    }
}
