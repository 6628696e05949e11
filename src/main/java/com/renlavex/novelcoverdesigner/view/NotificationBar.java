/*
 * Shows a single toast-style banner in its own window, either a shared TextView with a white
 * prefix and a colored link part or a caller-supplied custom view. All display state is static, so
 * every instance drives the same banner. Instances only set text, gravity, duration and click
 * handling before show() posts SHOW to a main-thread Handler. onShow wraps the chosen view in a
 * fresh LinearLayout, adds it through the WindowManager, plays a two-step scale pop and, unless
 * the duration is permanent, schedules HIDE, which fades the container out and removes it.
 * removeCurrentNotification removes the window at once, without animation.
 */
package com.renlavex.novelcoverdesigner.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlavex.novelcoverdesigner.R;
import com.renlavex.novelcoverdesigner.tools.DeviceUtils;
import com.renlavex.novelcoverdesigner.tools.MethodsUtil;
import com.renlavex.novelcoverdesigner.tools.ResourceUtils;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

public class NotificationBar {

    private static final String TAG = "Notificationbar";
    /**
     * Duration codes for setDuration: onShow turns SHORT into 2000 ms and LONG into 4000 ms, while
     * PERMANENT schedules no automatic hide.
     */
    public static final int TOAST_LENGTH_SHORT = 0;
    public static final int TOAST_LENGTH_LONG = 1;
    public static final int TOAST_LENGTH_PERMANENT = -1;

    /**
     * The view pops from 90% to 102.5% of its size and then settles back to 100%, each step
     * lasting 100 ms. The fade-out on hide lasts 200 ms.
     */
    private static final float TOAST_START_SCALE = 0.9f;
    private static final float TOAST_END_SCALE = 1.025f;
    private static final int TOAST_SCALE_ANIMATION_TIME = 100;
    private static final int TOAST_ALPHA_ANIMATION_TIME = 200;

    final static int SHOW = 0;
    final static int HIDE = 1;
    public final static int ANIMATION_IN_HEIGHT_OFFSET = ResourceUtils.dip2px(StaticUtils.mApplicationContext, 1);
    public static int sToastAnimationStyle;
    static boolean sHasOnClickListener = false;
    final int TB_MARGIN = ResourceUtils.dip2px(StaticUtils.mApplicationContext, 9);
    final int LR_MARGIN = ResourceUtils.dip2px(StaticUtils.mApplicationContext, 12);
    /**
     * sToastView is the reusable text banner, and sCustomView takes precedence over it when set.
     * sAdded means a container is attached to the WindowManager, and sShowing is what isShowing
     * reports.
     */
    static TextView sToastView;
    static boolean sAdded;
    static boolean sShowing;
    static WindowManager.LayoutParams sToastLp;
    /**
     * Starts as permanent. onShow overwrites 0 or 1 with 2000 or 4000 ms, and that value then
     * stays in effect for later banners.
     */
    static int sDuration = TOAST_LENGTH_PERMANENT;
    static View sCustomView;
    /**
     * Holds a custom view passed to the constructor while another banner was showing, until show()
     * installs it.
     */
    View mLocalCustomView;
    /**
     * Runs show and hide on the main looper whatever thread the caller is on. A HIDE message
     * carries in obj the WindowManager used by onShow, or null.
     */
    static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW:
                    onShow();
                    break;
                case HIDE:
                    if (msg.obj != null) {
                        WindowManager wm = (WindowManager) msg.obj;
                        onHide(wm);
                    } else {
                        onHide();
                    }
                    break;
            }
        }
    };

    /**
     * Resets the shared text banner and anchors it to the bottom, 72 dp above the edge.
     */
    public NotificationBar() {
        initUI();
        setGravity(Gravity.BOTTOM, 0, ResourceUtils.dip2px(StaticUtils.mApplicationContext, 72));
    }


    /**
     * While a banner is showing, the view is only remembered on this instance. Otherwise the
     * window params are rebuilt, which drops earlier gravity and offsets, and both shared views
     * are detached so the new view can be re-parented.
     */
    public NotificationBar(final View view) {
        if (isShowing()) {
            mLocalCustomView = view;
        } else {
            initLpIfNeed();
            removeFromParent(sCustomView);
            removeFromParent(sToastView);
            sCustomView = view;
        }
    }

    public void setHasClickListener(boolean hasClickListener) {
        sHasOnClickListener = hasClickListener;
    }

    /**
     * A view can have only one parent, so it must be detached before it is added to a new
     * LinearLayout.
     */
    private static void removeFromParent(final View view) {
        if (view != null
                && view.getParent() != null
                && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    // 清空自定义Toast（一次性使用）
    public static boolean removeCurrentNotification(View v) {
        // Acts only when v is the exact instance installed as the custom view; any other view
        // returns false.
        if (v != null && sCustomView != null && v == sCustomView) {
            return removeCurrentNotification();
        } else {
            return false;
        }
    }

    //清空自定义Toast
    public static boolean removeCurrentNotification() {
        if (sToastView == null && sCustomView == null) {
            return false;
        }

        View view = sCustomView != null ? sCustomView : sToastView;
        try {
            WindowManager wm = (WindowManager) StaticUtils.mApplicationContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // Returns true only when a container was attached. Removal skips the fade, and on API
            // 25 and above it uses removeViewImmediate. Failures are printed and return false.
            if (sAdded) {
                ViewGroup insideView = (ViewGroup) view.getParent();
                if (Build.VERSION.SDK_INT >= 25) {
                    wm.removeViewImmediate(insideView);
                } else {
                    wm.removeView(insideView);
                }
                // Detaching the view from the discarded container lets a later onShow add it
                // again.
                insideView.removeView(view);
                sAdded = false;
                sShowing = false;
                return true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Storing prefix in mHint lets show() fall back to a plain toast of the prefix on MIUI V9.
     * mHint stays empty with the other constructors.
     */
    public NotificationBar(String prefix, String content, int duration) {
        this();
        setDuration(duration);
        mHint = prefix;
        setText(prefix, content);
    }
    private String mHint = "";


    /**
     * Creates the text banner once and keeps it. Each call drops any custom view, clears the text
     * and removes the click listener, so the previous banner's link handler does not carry over.
     */
    void initUI() {
        initLpIfNeed();
        if (sToastView == null) {
            //Notifycation's content
            sToastView = new TextView(StaticUtils.mApplicationContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            sToastView.setLayoutParams(params);
            sToastView.setBackgroundColor(Color.parseColor("#000000"));
            sToastView.setPadding(LR_MARGIN, TB_MARGIN, LR_MARGIN, TB_MARGIN);
            sToastView.setTextSize(ResourceUtils.dip2px(StaticUtils.mApplicationContext, 3));
        }

        removeFromParent(sCustomView);
        sCustomView = null;

        sToastView.setText(null);
        sHasOnClickListener = false;
        sToastView.setOnClickListener(null);
    }

    public void setText(String text) {
        setText(text, "");
    }

    /**
     * The prefix is colored white and the remainder of the trimmed text gets the theme color.
     * Example: text "Saved " and link "Open" give content "Saved Open" of length 10. upass is then
     * 6, so characters 0 to 6 are white and 6 to 10 are themed.
     */
    void setText(String text, String link) {
        String content = text + link;

        content = content.trim();

        SpannableStringBuilder mClickableSpannableString = new SpannableStringBuilder(content);
        int upass = 0;
        if (text == null) {
            upass = 0;
        } else {
            // The trimmed content may be shorter than the prefix.
            upass = Math.min(text.length(), content.length());
        }

        int allpass = 0;
        if (content == null) {
            allpass = 0;
        } else {
            allpass = content.length();
        }
        mClickableSpannableString.setSpan(new ForegroundColorSpan(StaticUtils.mApplicationContext.getResources().getColor(R.color.white)), 0, upass,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With an empty link no second span is set, so the whole text stays white.
        if (!TextUtils.isEmpty(link)) {
            mClickableSpannableString.setSpan(new ForegroundColorSpan(StaticUtils.mApplicationContext.getResources().getColor(R.color.theme_common_color_b1)), upass,
                    allpass, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (sToastView != null) {
            sToastView.setText(mClickableSpannableString);
        }
    }

    /**
     * Builds a new params object on every call, so gravity and x/y offsets set earlier are lost.
     */
    private void initLpIfNeed() {
        sToastLp = new WindowManager.LayoutParams();
        // Each call assigns a new Binder as the window token.
        sToastLp.token = new Binder();
        if (Build.VERSION.SDK_INT > 18) {
            sToastLp.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            sToastLp.type = 3001;
        }
        //set width and height need to wrap content
        sToastLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        sToastLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Touches outside the banner pass through, and the banner never takes input focus. onShow
        // separately toggles FLAG_NOT_TOUCHABLE.
        sToastLp.flags = sToastLp.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        sToastLp.flags = sToastLp.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        sToastLp.format = PixelFormat.TRANSPARENT;
    }

    /**
     * Writes into the current sToastLp only. A later initLpIfNeed call, as in the custom-view
     * constructor or show(), replaces these values.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        setGravity(gravity);
        setX(xOffset);
        setY(yOffset);
    }

    void setGravity(int gravity) {
        if (sToastLp != null) {
            sToastLp.gravity = gravity;
        }
    }

    public void setTextLinkListener(View.OnClickListener listener) {
        if (sToastView != null) {
            setHasClickListener(true);
            sToastView.setOnClickListener(listener);
        }
    }

    /**
     * Sets the display time: TOAST_LENGTH_SHORT, TOAST_LENGTH_LONG or a time in milliseconds.
     */
    public static void setDuration(int duration) {
        // Values above 1 are milliseconds, and 0 and 1 are the SHORT and LONG codes. Any negative
        // value, including TOAST_LENGTH_PERMANENT, leaves sDuration unchanged.
        if (duration > TOAST_LENGTH_LONG) {
            sDuration = duration;
        } else if (duration == TOAST_LENGTH_SHORT) {
            sDuration = TOAST_LENGTH_SHORT;
        } else if (duration == TOAST_LENGTH_LONG) {
            sDuration = TOAST_LENGTH_LONG;
        }
    }

    void setY(int y) {
        if (sToastLp != null) {
            sToastLp.y = y;
        }
    }

    void setX(int x) {
        if (sToastLp != null) {
            sToastLp.x = x;
        }
    }

    /**
     * On MIUI V9 no window is used; only mHint is shown through MethodsUtil.showLongToast.
     */
    public void show() {
        if (DeviceUtils.isMIUIV9()) {
            MethodsUtil.showLongToast(mHint);
        } else {
            if (mLocalCustomView == null) {
                // Cancelling a pending HIDE keeps an earlier banner's timer from hiding the one
                // about to appear.
                sHandler.removeMessages(HIDE);
                sHandler.sendEmptyMessage(SHOW);
            } else {
                // While a banner is still showing nothing happens, and the custom view stays
                // pending on this instance for a later call.
                if (!isShowing()) {
                    sHandler.removeMessages(HIDE);
                    initLpIfNeed();
                    removeFromParent(sCustomView);
                    removeFromParent(sToastView);
                    sCustomView = mLocalCustomView;
                    mLocalCustomView = null;
                    sHandler.sendEmptyMessage(SHOW);
                }
            }
        }
    }

    /**
     * Returns early if neither view exists. sShowing becomes true, and the hide timer is
     * scheduled, even if adding the window throws.
     */
    public static void onShow() {
        if (sToastView == null && sCustomView == null) {
            return;
        }

        final View view = sCustomView != null ? sCustomView : sToastView;
        WindowManager wm = null;
        try {
            wm = (WindowManager) StaticUtils.mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
            // The window takes touches only when a click listener was registered. Otherwise
            // FLAG_NOT_TOUCHABLE lets taps reach the app underneath.
            if (sHasOnClickListener) {
                sToastLp.flags = sToastLp.flags & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                sToastLp.flags = sToastLp.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }
            try {
                // Removing the previous container first means repeated SHOW messages replace the
                // banner instead of stacking windows. Errors here are ignored.
                if (sAdded || view.getParent() != null) {
                    ViewGroup insideView = (ViewGroup) view.getParent();
                    if (Build.VERSION.SDK_INT >= 25) {
                        wm.removeViewImmediate(insideView);
                    } else {
                        wm.removeView(insideView);
                    }
                    insideView.removeView(view);
                    sAdded = false;
                }
            } catch (Exception e) {
            }

            LinearLayout ll = new LinearLayout(StaticUtils.mApplicationContext);

            // Measures against the screen size as an upper bound so the window can be sized before
            // layout.
            view.measure(View.MeasureSpec.makeMeasureSpec(StaticUtils.getScreenWidth(null), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(StaticUtils.getScreenHeight(null), View.MeasureSpec.AT_MOST));
            // The window is 2.5% larger than the view so the pop to TOAST_END_SCALE fits inside
            // it. For example, a 200 by 40 px view gives a 205 by 41 px window.
            sToastLp.width = (int) (view.getMeasuredWidth() * TOAST_END_SCALE);
            sToastLp.height = (int) (view.getMeasuredHeight() * TOAST_END_SCALE);

            ll.addView(view);
            ll.setGravity(Gravity.CENTER);
            WindowManagerCompat.addViewCompat(wm, ll, sToastLp);
             //Notifycation animate
            final ScaleAnimation innerAni = new ScaleAnimation(TOAST_START_SCALE, TOAST_END_SCALE,
                    TOAST_START_SCALE, TOAST_END_SCALE, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            innerAni.setDuration(TOAST_SCALE_ANIMATION_TIME);
            innerAni.initialize(view.getWidth(), view.getHeight(), ((ViewGroup) view.getParent()).getWidth(),
                    ((ViewGroup) view.getParent()).getHeight());
            innerAni.setInterpolator(new DecelerateInterpolator(1f));
            final ScaleAnimation outterAni = new ScaleAnimation(TOAST_END_SCALE, 1.0f, TOAST_END_SCALE, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            outterAni.setDuration(TOAST_SCALE_ANIMATION_TIME);
            outterAni.initialize(view.getWidth(), view.getHeight(), ((ViewGroup) view.getParent()).getWidth(),
                    ((ViewGroup) view.getParent()).getHeight());
            outterAni.setInterpolator(new DecelerateInterpolator(1f));
            // Starting outterAni when innerAni ends makes the pop and the settle run back to back.
            innerAni.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.startAnimation(outterAni);
                }
            });
            view.startAnimation(innerAni);
            sAdded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        sShowing = true;

        // PERMANENT (-1) skips scheduling, so the banner stays until onHide or
        // removeCurrentNotification runs.
        if (sDuration > TOAST_LENGTH_PERMANENT) {
            if (sDuration == TOAST_LENGTH_SHORT) {
                sDuration = 2000;
            } else if (sDuration == TOAST_LENGTH_LONG) {
                sDuration = 4000;
            }

            // The WindowManager goes in the message so onHide removes the container through the
            // same manager. It is null if getSystemService threw.
            Message message = sHandler.obtainMessage(HIDE);
            message.obj = wm;
            sHandler.sendMessageDelayed(message, sDuration);
        }
    }

    public static void onHide() {
        onHide(null);
    }

    /**
     * Fades the container's alpha to zero, then removes the container from the window and detaches
     * the view. If wm is null, the WindowManager is looked up again when the fade ends.
     */
    public static void onHide(final WindowManager wm) {
        if (sToastView == null && sCustomView == null) {
            return;
        }
        
        final View view = sCustomView != null ? sCustomView : sToastView;
        try {
            if (sAdded) {
                try {
                    final ViewGroup v = (ViewGroup) view.getParent();
                    if (v != null) {
                        ObjectAnimator rotationYAnimator = ObjectAnimator.ofFloat(v, "alpha", 1.0F, 0.0F).setDuration(TOAST_ALPHA_ANIMATION_TIME);
                        rotationYAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (wm != null) {
                                    if (v != null) {
                                        try {
                                            wm.removeView(v);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        v.removeView(view);
                                    }
                                } else {
                                    if (v != null) {
                                        try {
                                            WindowManager wm = (WindowManager) StaticUtils.mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
                                            wm.removeView(v);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        v.removeView(view);
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        rotationYAnimator.start();
                    }
                    // Both are cleared at once rather than when the 200 ms fade finishes. The next
                    // show without a custom view therefore falls back to the text banner.
                    sAdded = false;
                    sCustomView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when nothing was attached, so isShowing turns false as soon as hiding
        // starts.
        sShowing = false;
    }

    public static boolean isShowing() {
        return sShowing;
    }

    public static boolean isSupport() {
        return true;
    }

}
