/*
 * Checks that the manager's host, image server URL and search URL come from the online parameters
 * returned by MobclickAgent.params(). updateConfigValue is then run with "useserverurl" set to "0"
 * and an empty "host": the image URL keeps its earlier value and the host falls back to
 * FINAL_APP_HOST. The parameters are changed in place on the shared Properties, so a clone taken
 * first is put back in finally for later tests.
 */
package com.renlavex.novelcoverdesigner.engine;

import static org.junit.Assert.assertEquals;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;

import java.util.Properties;

public class CoverDesignerManagerTest extends AppTestCase {

    @Test
    public void onlineParametersSetTheHostsAndOnlyAnEnabledWallpaperUrl() {
        CoverDesignerManager manager = CoverDesignerManager.getInstance();
        Properties params = MobclickAgent.params();
        assertEquals(params.getProperty("host"), manager.mAppHost);
        assertEquals(params.getProperty("serverurl"), manager.mImageurl);
        assertEquals(params.getProperty("searchurl"), manager.mSearchUrl);
        // The snapshot is taken before any property is changed, so finally restores the originals.
        Properties saved = (Properties) params.clone();
        try {
            params.setProperty("useserverurl", "0");
            params.setProperty("serverurl", "http://127.0.0.1:1/other?listid=%d&pg=%d");
            params.setProperty("host", "");
            manager.updateConfigValue(app());
            assertEquals(saved.getProperty("serverurl"), manager.mImageurl);
            assertEquals(CoverDesignerManager.FINAL_APP_HOST, manager.mAppHost);
        } finally {
            params.clear();
            params.putAll(saved);
        }
    }
}
