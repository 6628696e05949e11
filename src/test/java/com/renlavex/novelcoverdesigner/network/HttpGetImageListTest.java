/*
 * Tests the XML parser of the image list request: each img element's link and thumblink are joined
 * to the list's baseurl and appended to the manager's shared mWebImageList, and a num attribute
 * that is not a number leaves nothing added. parse clears that shared list first and returns it
 * after parsing, since the parser appends into the singleton instead of returning a list.
 */
package com.renlavex.novelcoverdesigner.network;

import static org.junit.Assert.assertEquals;

import android.util.Xml;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.WebImage;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.List;

public class HttpGetImageListTest extends AppTestCase {

    private static List<WebImage> parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Clearing first keeps images left from another parse out of the count.
        CoverDesignerManager.getInstance().mWebImageList.clear();
        new HttpGetImageList(2, 2).parseXML(parser);
        return CoverDesignerManager.getInstance().mWebImageList;
    }

    @Test
    public void linksAreJoinedToTheListBaseUrl() throws Exception {
        List<WebImage> images = parse("<list num=\"2\" baseurl=\"http://h/w/\"><img link=\"a.png\" thumblink=\"t/a.png\"/>"
                + "<img link=\"b.png\" thumblink=\"t/b.png\"/></list>");
        assertEquals(2, images.size());
        assertEquals("http://h/w/a.png", images.get(0).mImageUrl);
        // Thumbnail links are joined to the base the same way as full links.
        assertEquals("http://h/w/t/b.png", images.get(1).mThumbImageUrl);
    }

    @Test
    public void aNonNumericCountStopsTheParse() throws Exception {
        // With num set to "many", nothing is added, even the img that follows.
        assertEquals(0, parse("<list num=\"many\" baseurl=\"http://h/\"><img link=\"a.png\" thumblink=\"a.png\"/></list>").size());
    }
}
