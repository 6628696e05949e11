/*
 * Drives three request tasks against the server and checks the parsed models: the category list,
 * two pages of one category and the update check, then a category request with no name that must
 * end in a failure. Each request gets its own Reply, which records every callback in one list;
 * await waits through the inherited waitFor until that list is non-empty and returns its first
 * entry, which the test casts to the type it expects.
 */
package com.renlavex.novelcoverdesigner.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.model.ModelAppUpdate;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;
import com.renlavex.novelcoverdesigner.model.ModelFontTypeDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The app's own requests against the server replacement. */
public class ServerRepliesTest extends AppTestCase {

    /** Collects what a request hands its listener. */
    static class Reply<T> implements HttpRequestBaseTaskForJson.OnHttpRequestListener<T> {
        /**
         * Holds Object so data, ModelHttpFailed and exceptions share one list; if a request that
         * should succeed fails instead, the caller's cast throws ClassCastException before any
         * assert runs.
         */
        final List<Object> answers = new ArrayList<Object>();

        public void responseSuccess(T data, HttpRequestBaseTaskForJson<T> cmd) {
            answers.add(data);
        }

        public void responseFailed(ModelHttpFailed data) {
            answers.add(data);
        }

        public void responseException(Exception exception) {
            answers.add(exception);
        }

        /**
         * Later callbacks stay in answers, which the failure test reads to check that no second
         * one arrived.
         */
        Object await() {
            waitFor(() -> !answers.isEmpty());
            return answers.get(0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void categoriesPagedCategoryFontsAndTheUpdateCheckAreParsed() {
        Reply<List<ModelFontTypeDB>> categories = new Reply<List<ModelFontTypeDB>>();
        HttpGetFontTypeList.runTask(null, categories);
        List<ModelFontTypeDB> types = (List<ModelFontTypeDB>) categories.await();
        assertEquals(3, types.size());
        assertEquals("等宽字体", types.get(1).getfonttypename());
        assertEquals(3, types.get(1).getCount());
        // Only the suffix is compared, so whatever precedes the path in the URL is not pinned.
        assertTrue(types.get(1).getimageurl().endsWith("/files/thumb/type_mono.png"));

        Reply<List<ModelFontDB>> page0 = new Reply<List<ModelFontDB>>();
        // Pages are counted from 0: page 0 holds two fonts, and page 1 must still come back
        // through responseSuccess, as an empty list.
        HttpGetTypeFontDetal.runTask("衬线字体", 0, null, page0);
        List<ModelFontDB> fonts = (List<ModelFontDB>) page0.await();
        assertEquals(2, fonts.size());
        assertEquals(103, fonts.get(0).getFontId());
        assertEquals("衬线粗体", fonts.get(0).getTitle());
        assertEquals("103.rar", fonts.get(0).getZipFileName());
        assertTrue(fonts.get(0).getTotalSize() > 300000);
        Reply<List<ModelFontDB>> page1 = new Reply<List<ModelFontDB>>();
        HttpGetTypeFontDetal.runTask("衬线字体", 1, null, page1);
        assertTrue(((List<ModelFontDB>) page1.await()).isEmpty());

        Reply<ModelAppUpdate> update = new Reply<ModelAppUpdate>();
        HttpCheckAppUpdate.runTask(null, update);
        ModelAppUpdate newer = (ModelAppUpdate) update.await();
        assertTrue(newer.isHasUpate());
        assertEquals("1.1", newer.getVersionName());
        // An MD5 hex digest is 32 characters long, so only the digest's form is checked, not its
        // value.
        assertEquals(32, newer.getMd5().length());
        assertTrue(newer.getApkUrl().endsWith("/files/app/update.apk"));
    }

    @Test
    public void aReplyMissingAParameterReachesResponseFailed() {
        Reply<List<ModelFontDB>> reply = new Reply<List<ModelFontDB>>();
        // A null category name gives a failure whose text names the missing fonttype parameter,
        // and the same text must also appear as a toast.
        HttpGetTypeFontDetal.runTask(null, 0, null, reply);
        ModelHttpFailed failed = (ModelHttpFailed) reply.await();
        assertEquals("缺少参数: fonttype", failed.getValue());
        assertEquals("缺少参数: fonttype", ShadowToast.getTextOfLatestToast());
        assertFalse(reply.answers.size() > 1);
    }
}
