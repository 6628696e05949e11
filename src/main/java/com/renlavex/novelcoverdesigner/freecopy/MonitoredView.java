/*
 * A FrameLayout that keeps a list of lifecycle listeners. Each listener is added at most once, and
 * removing one that was never added has no effect.
 */
package com.renlavex.novelcoverdesigner.freecopy;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class MonitoredView extends FrameLayout {
    private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();

    public MonitoredView(Context context) {
        super(context);
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Duplicates, as judged by equals, are ignored.
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Six callbacks named after a dialog's stages, each receiving the view itself.
     */
    public interface LifeCycleListener {
        public void onDialogCreated(MonitoredView v);

        public void onDialogDestroyed(MonitoredView v);

        public void onDialogStarted(MonitoredView v);

        public void onDialogStopped(MonitoredView v);

        public void onDialogPaused(MonitoredView v);

        public void onDialogResumed(MonitoredView v);
    }

    /**
     * Implements every callback with an empty body, so a subclass overrides only the ones it
     * needs.
     */
    public static class LifeCycleAdapter implements LifeCycleListener {
        @Override
        public void onDialogCreated(MonitoredView v) {
        }

        @Override
        public void onDialogDestroyed(MonitoredView v) {
        }

        @Override
        public void onDialogStarted(MonitoredView v) {
        }

        @Override
        public void onDialogStopped(MonitoredView v) {
        }

        @Override
        public void onDialogPaused(MonitoredView v) {
        }

        @Override
        public void onDialogResumed(MonitoredView v) {
        }
    }
}
