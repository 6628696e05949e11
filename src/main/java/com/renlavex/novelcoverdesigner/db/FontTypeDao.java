/*
 * Reads font type records in the ModelFontTypeDB table, which the version 5 step of DBHelper
 * creates, through one shared instance. It follows FontDownDao: lazy creation on the application
 * context, a lookup of the first row with a given fontId (or null), and a list of all rows.
 */
package com.renlavex.novelcoverdesigner.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.novelcoverdesigner.model.ModelFontTypeDB;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.util.List;

public class FontTypeDao extends BaseDaoImpl<ModelFontTypeDB>
{
    private static FontTypeDao instance = null;
    
    public FontTypeDao(SQLiteOpenHelper helper)
    {
        super(helper);
    }
    
    /**
     * If building the DAO throws, the exception is swallowed and null is returned, and the next
     * call tries again.
     */
    public static FontTypeDao getInstance()
    {
        synchronized (FontTypeDao.class)
        {
            if (instance == null)
            {
                synchronized (FontTypeDao.class)
                {
                    try
                    {
                        instance = new FontTypeDao(new DBHelper(StaticUtils.mApplicationContext));
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        return instance;
    }

    public ModelFontTypeDB getFont(int fontId)
    {
        List<ModelFontTypeDB> list = find(null, "fontId = " + fontId, null, null, null, null, null);
        if (list == null || list.size() == 0)
        {
            return null;
        }
        return list.get(0);
    }
    
    public synchronized List<ModelFontTypeDB> getFonts()
    {
        return find();
    }

    public void deleteByColumnName(ModelFontTypeDB modelFont)
    {
        deleteByColumnName("fonttype", "" + modelFont.getfonttypename());
    }
    
}
