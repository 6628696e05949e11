/*
 * Checks that when an image URL on the app host answers with an HTML page instead of a picture,
 * the asynchronous loader finishes the request without leaving a cache file, whose name is the
 * URL's hash code plus ".jpg" in the image cache directory.
 */
package com.renlavex.novelcoverdesigner.engine;

import static org.junit.Assert.assertFalse;

import com.renlavex.novelcoverdesigner.AppTestCase;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public class AsyncImageLoadManagerTest extends AppTestCase {

    @Test
    public void aReplyThatIsNoPictureIsNotKept() throws Exception {
        String url = CoverDesignerManager.getInstance().mAppHost + "/readme.html";
        File cached = new File(ConstantsUtil.IMAGE_CACHE_DIR + url.hashCode() + ".jpg");
        // No image view is passed; only the download and the caching are observed.
        MethodsUtil.setImageViewImage(url, null);
        // The request waits in the loader's queue until its answer comes.
        Field queue = AsyncImageLoadManager.class.getDeclaredField("downloadTaskCache");
        queue.setAccessible(true);
        Map<?, ?> waiting = (Map<?, ?>) queue.get(null);
        // The key disappearing marks the request as finished, so the file check runs only after
        // the loader is done.
        waitFor(() -> !waiting.containsKey(url));
        assertFalse(cached.exists());
    }
}
