package com.renlavex.novelcoverdesigner.view;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class WindowManagerCompat {
    /**
     * Adds the toast window. Newer systems refuse TYPE_TOAST from apps; the window is then added
     * again as the app's own overlay type, and a refusal of that too is swallowed.
     */
    public static void addViewCompat(WindowManager wm, View view, WindowManager.LayoutParams lp) {
        try {
            wm.addView(view, lp);
        } catch (RuntimeException e) {
            lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            try {
                wm.addView(view, lp);
            } catch (RuntimeException ignored) {
            }
        }
    }
}
