/*
 * ActivityWeb loads the "url" extra into its WebView, and its right button reloads the page. The
 * back button goes back in the page's history while the page can go back, and finishes the
 * activity otherwise.
 */
package com.renlavex.novelcoverdesigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityWebTest extends AppTestCase {

    @Test
    public void loadsItsPageRefreshesAndGoesBackInThePageFirst() {
        String url = "http://127.0.0.1:18473/readme.html";
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, new Intent().putExtra("url", url)).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.btnRighthelp).performClick();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        // setCanGoBack fixes what the view reports. With true, back goes back one page and the
        // activity stays open; with false, the same click finishes the activity.
        shadowOf(view).setCanGoBack(true);
        web.findViewById(R.id.btnBack).performClick();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.findViewById(R.id.btnBack).performClick();
        assertTrue(web.isFinishing());
    }
}
