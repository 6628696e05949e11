/*
 * Plays a vertical slide animation on a view.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Moves only along Y, from fromYDelta to toYDelta, over 1000 ms with an overshoot at the end.
     * A caller-supplied listener replaces the default one, so the view is then not hidden by this
     * method.
     */
    public static void slideview(float fromYDelta, float toYDelta, final View view, Animation.AnimationListener listener) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setDuration(1000);
        translateAnimation.setStartOffset(0);
        if (listener != null) {
            translateAnimation.setAnimationListener(listener);
        } else {
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Default behaviour when no listener is passed: hide the view but keep its
                    // layout space.
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(translateAnimation);
    }
}
