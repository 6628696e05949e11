/*
 * Tests the font DAO singleton against the app database: saving fonts keyed by font id, merging a
 * later save of the same id into the existing row, reading rows singly and as lists, deleting one
 * row or all rows, and opening a version 4 database so that the upgrade keeps its old rows and
 * adds the font-type table.
 */
package com.renlavex.novelcoverdesigner.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.model.ModelFontTypeDB;

import org.junit.Test;

public class FontDownDaoTest extends AppTestCase {

    /**
     * Builds a font with id, name and download state only; it has no row id, like fonts parsed
     * from a server list.
     */
    private static ModelFontDB serverFont(int fontId, int state) {
        ModelFontDB font = new ModelFontDB();
        font.setFontId(fontId);
        font.name = "字体" + fontId;
        font.setDownloadState(state);
        return font;
    }

    @Test
    public void findsUpdatesAndDeletesFontRows() {
        FontDownDao dao = FontDownDao.getInstance();
        // Two fonts, ids 11 and 12, with states 2 and 7.
        dao.updateFontPlayPos(serverFont(11, 2));
        dao.updateFontPlayPos(serverFont(12, 7));
        // A font object from a list has no row id; its state still reaches its row.
        ModelFontDB again = serverFont(11, 7);
        again.setDownloadPath("/fonts/11.rar");
        // Saving id 11 again updates its row instead of adding one, so the count stays at two.
        dao.updateFontPlayPos(again);
        assertEquals(2, dao.getFonts().size());
        assertEquals(7, dao.getFont(11).getDownloadState());
        assertEquals("/fonts/11.rar", dao.getFont(11).getDownloadPath());
        // Both rows now hold state 7, and both come back from getDownFont.
        assertEquals(2, dao.getDownFont().size());
        // The object read back from the DAO is the one passed to the delete.
        dao.deleteByColumnName(dao.getFont(12));
        assertEquals(null, dao.getFont(12));
        dao.deleteAllColumn();
        assertTrue(dao.getFonts().isEmpty());
    }

    @Test
    public void upgradingAVersion4DatabaseAddsTheFontTypeTable() throws Exception {
        // Singletons are reset so the DAO opens the database file created below rather than one
        // already open.
        resetSingletons();
        app().deleteDatabase("novelcoverdesigner.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("novelcoverdesigner.db"), null);
        // Old schema as a version 4 database held it, including the column spelled donwloadState.
        old.execSQL("CREATE TABLE TableFont (id INTEGER PRIMARY KEY AUTOINCREMENT, downloadPath TEXT, fileName TEXT,"
                + " zipfileName TEXT, imgUrl TEXT, fontUrl TEXT, fontId INTEGER, fontSize INTEGER, downloadedSize INTEGER,"
                + " donwloadState INTEGER, md5 TEXT, pw TEXT, name TEXT, downloadcount INTEGER)");
        old.execSQL("INSERT INTO TableFont (fontId, name, donwloadState) VALUES (5, 'old', 7)");
        // Marking it version 4 makes opening through the DAO run the upgrade path.
        old.setVersion(4);
        old.close();
        // The pre-upgrade row is still readable with its state.
        assertEquals(7, FontDownDao.getInstance().getFont(5).getDownloadState());
        ModelFontTypeDB type = new ModelFontTypeDB();
        type.setfonttypename("楷书");
        // Inserting and reading a type shows the upgrade created the font-type table.
        FontTypeDao.getInstance().insert(type);
        assertEquals("楷书", FontTypeDao.getInstance().getFonts().get(0).getfonttypename());
    }
}
