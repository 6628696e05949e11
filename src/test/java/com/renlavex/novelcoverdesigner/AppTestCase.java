package com.renlavex.novelcoverdesigner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.tools.ConstantsUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.CoverServer;

/**
 * The device the app expects: external storage mounted before MyApplication starts, the server
 * replacement running and its address read, and no singleton left over from an earlier test's
 * application.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    private static final String[][] SINGLETONS = {
            {"engine.CoverDesignerManager", "mInstance"}, {"engine.PreferencesUtil", "mInstance"},
            {"engine.DownloadManager", "instance"}, {"engine.AsyncImageLoadManager", "instance"},
            {"db.FontDownDao", "instance"}, {"db.FontTypeDao", "instance"},
            {"softupdate.DownloadApkManager", "instance"}, {"tools.NetworkManager", "mInstance"},
            {"tools.PermissionManager", "mPermissionManager"}, {"engine.ailayout.StyleController", "mStyleController"}};

    @Before
    public void setUpDevice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As in a new process, the storage root is read again.
        Field root = ConstantsUtil.class.getDeclaredField("sdcardRootPath");
        root.setAccessible(true);
        root.set(null, Environment.getExternalStorageDirectory().getAbsolutePath() + "/data");
        CoverServer.start();
        // What the splash does at every start: read the online parameters.
        Application app = app();
        CoverDesignerManager.getInstance().updateServerConfig(app);
    }

    /** The next test's application gets singletons of its own. */
    @After
    public void resetSingletons() throws Exception {
        // Requests still running would answer into the next test.
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        app();
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName("com.renlavex.novelcoverdesigner." + singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A picture of one colour in the device's storage, as a camera or download leaves it. */
    protected static String picture(String name, int width, int height, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The process ends and the app starts again, its files and database kept. */
    protected void restart() throws Exception {
        resetSingletons();
        ConstantsUtil.init();
        CoverDesignerManager.getInstance().updateServerConfig(app());
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and waits for background work, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next intent the activity started for one of this app's screens, or null. */
    protected static Intent nextStartedIntent(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !intent.getComponent().getClassName().startsWith("com.renlavex.novelcoverdesigner.")));
        return intent;
    }

    /** Builds, as the system would, the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startedActivity(Activity from) {
        Intent intent = nextStartedIntent(from);
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
