package com.renlavex.novelcoverdesigner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part when the app runs here (README: start the program): the device of AppTestCase,
 * the manifest's launcher activity, the user granting the permissions it asks for, and the main
 * looper run until the home screen shows, which is printed and saved as target/home.png.
 */
public class AppHost extends AppTestCase {

    @Test
    public void run() throws Exception {
        Activity activity = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        boolean answered = false;
        while (!(activity instanceof NovelCoverMainActivity)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (request != null && !answered) {
                // The system dialog: the user allows everything asked.
                shadowOf(app()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
                answered = true;
            } else if (dialog != null && dialog.isShowing()) {
                // The app's prompt before the system dialog: the user taps its button.
                dialog.findViewById(R.id.buttonOne).performClick();
            }
            Intent next = nextStartedIntent(activity);
            if (next != null) {
                activity = launch(next);
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + activity.getClass().getName() + " (screen saved to target/home.png)");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }
}
