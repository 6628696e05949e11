/*
 * Reads and writes downloaded font records in the ModelFontDB table through one shared instance
 * built on DBHelper and the application context. Lookups return the first matching row or null.
 * updateFontPlayPos inserts or updates by fontId, and the delete methods remove one font or every
 * row.
 */
package com.renlavex.novelcoverdesigner.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.util.List;

public class FontDownDao extends BaseDaoImpl<ModelFontDB>
{
    private static FontDownDao instance = null;
    
    public FontDownDao(SQLiteOpenHelper helper)
    {
        super(helper);
    }
    
    /**
     * Returns the shared DAO and creates it on the first call, so StaticUtils.mApplicationContext
     * must be set by then. If construction throws, the exception is swallowed and null is
     * returned, and the next call tries again.
     */
    public static FontDownDao getInstance()
    {
        synchronized (FontDownDao.class)
        {
            if (instance == null)
            {
                synchronized (FontDownDao.class)
                {
                    try
                    {
                        instance = new FontDownDao(new DBHelper(StaticUtils.mApplicationContext));
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        return instance;
    }

    public ModelFontDB getFont(int fontId)
    {
        // The numeric id goes straight into the where clause; fontId 12 gives "fontId = 12".
        List<ModelFontDB> list = find(null, "fontId = " + fontId, null, null, null, null, null);
        if (list == null || list.size() == 0)
        {
            return null;
        }
        return list.get(0);
    }
    
    public ModelFontDB getFontByFontTypeName(String fontTypeName)
    {
        if (fontTypeName == null)
        {
            return null;
        }
        List<ModelFontDB> list = find(null, "fonttypename = ?", new String[] { fontTypeName }, null, null, null, null);
        if (list == null || list.size() == 0)
        {
            return null;
        }
        return list.get(0);
    }
    
    public synchronized List<ModelFontDB> getFonts()
    {
        return find();
    }
    
    public List<ModelFontDB> getDownFont()
    {
        // Returns the rows whose donwloadState column equals 7.
        return find(null, "donwloadState = 7", null , null, null, null, null);
    }

    public void updateFontPlayPos(ModelFontDB model)
    {
        // This is an upsert by fontId. When a row already exists, its database id is copied onto
        // the model so that update overwrites that row instead of adding a second one.
        ModelFontDB dbModelFont = getFont(model.getFontId());
        if (dbModelFont != null)
        {
            model.setId(dbModelFont.getId());
            update(model);
        }
        else
        {
            insert(model);
        }
    }

    public void deleteByColumnName(ModelFontDB modelFont)
    {
        deleteByColumnName("fontid", "" + modelFont.getFontId());
    }
    
    public void deleteAllColumn()
    {
        deleteAllData();
    }
}
