/*
 * Shows a transient notification on top of the app, either a styled text label or a
 * caller-supplied view, with a two-stage scale pop-in and a fade-out. All state is static and
 * shared by every instance. The constructors and setters prepare sToastView or sCustomView and the
 * window parameters in sToastLp. show() posts SHOW to a main-thread handler, and onShow() wraps
 * the chosen view in a new LinearLayout, attaches it through the window manager or to the
 * activity's decor view, and schedules HIDE unless the duration is permanent. onHide() fades the
 * wrapper out and detaches it, while removeCurrentNotification() removes it at once without
 * animation.
 */
package com.renlavex.novelcoverdesigner.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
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

public class NotificationBarNew {
    private static final String TAG = "Notificationbar";

    public static final int TOAST_LENGTH_SHORT = 0;
    public static final int TOAST_LENGTH_LONG = 1;
    /**
     * Duration codes for setDuration: 0 and 1 become 2000 and 4000 ms when shown, and -1 means no
     * automatic hide.
     */
    public static final int TOAST_LENGTH_PERMANENT = -1;

    public static final int ANIMATION_IN_HEIGHT_OFFSET = ResourceUtils.dip2px(StaticUtils.mApplicationContext, 1);
    public static int sToastAnimationStyle;
    private static final int TOAST_ALPHA_ANIMATION_TIME = 200;
    private static final int TOAST_SCALE_ANIMATION_TIME = 100;
    private static final float TOAST_START_SCALE = 0.9f;
    /**
     * The pop-in grows from 0.9 to this overshoot and settles back to 1.0; onShow also enlarges
     * the window size by this factor so the overshoot is not clipped.
     */
    private static final float TOAST_END_SCALE = 1.025f;
    /**
     * Message codes handled by sHandler.
     */
    static final int SHOW = 0;
    static final int HIDE = 1;
    /**
     * Static although each constructor sets it, so the most recently constructed instance decides
     * which activity's decor view is used when there is no floating window.
     */
    static Activity mActivity;
    static TextView sToastView;//文本toast
    static View sCustomView;//自定义view的toast

    static WindowManager.LayoutParams sToastLp; //窗口样式
    /**
     * sAdded becomes true only when onShow finishes without an exception, while sShowing is set by
     * onShow in every case.
     */
    static boolean sAdded; //悬浮是否添加
    static boolean sHasOnClickListener; //是否能点击
    static boolean sShowing; //是否显示

    static boolean sHasFloatWindowPermisson; // 是否有FloatWindow权限

    /**
     * Starts as permanent; setDuration can change it but cannot set it back to -1, because
     * negative values are ignored.
     */
    static int sDuration = TOAST_LENGTH_PERMANENT;

    final int LR_MARGIN = ResourceUtils.dip2px(StaticUtils.mApplicationContext, 12);
    final int TB_MARGIN = ResourceUtils.dip2px(StaticUtils.mApplicationContext, 9);
    /**
     * Text passed to setText; on devices that are not MIUI, show() hands it to
     * MethodsUtil.showLongToast instead of using the custom notification.
     */
    String mHint = "";
    //用来临时保存自定义样式,显示后置空
    View mLocalCustomView;


    /**
     * Bound to the main looper, so the SHOW and HIDE messages run onShow and onHide on the UI
     * thread whichever thread posted them.
     */
    static Handler sHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW:
                    onShow();
                    break;
                // A HIDE message carries the window manager used by onShow, or null when the
                // wrapper went into the activity's decor view.
                case HIDE:
                    if (msg.obj != null) {
                        onHide((WindowManager) msg.obj);
                    } else {
                        onHide();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // ======================================== 初始化start ========================================
    public NotificationBarNew(Activity activity) {
        mActivity = activity;
        //初始化UI,包括默认文本样式以及自定义view样式
        initUI();
        // Default placement is bottom gravity with a 72dp offset; the decor-view path in onShow
        // uses the same 72dp gap.
        setGravity(Gravity.BOTTOM, 0, ResourceUtils.dip2px(StaticUtils.mApplicationContext, 72));
    }

    /**
     * 显示自定义view的样式
     *
     * @param customView
     */
    public NotificationBarNew(View customView, Activity activity) {
        mActivity = activity;
        // While a notification is visible, the new custom view is only parked in this instance's
        // mLocalCustomView; a later show() on this same instance picks it up once nothing is
        // showing.
        if (isShowing()) {
            //如果当前正在显示,就不要重复显示了,留待下次
            mLocalCustomView = customView;
        } else {
            //初始化UI
            initLpIfNeed();
            //1 移除sCustomViewParent
            //2 移除sToast
            //3 赋值成员
            removeFromParent(sCustomView);
            // Both views are detached from any earlier wrapper so the custom view can go into a
            // fresh one; sToastLp was just replaced, so gravity and offsets set before are back to
            // defaults.
            removeFromParent(sToastView);
            sCustomView = customView;
        }
    }

    /**
     * 提供给使用自定义样式的view的toast的点击事件设置
     *
     * @param hasOnClickListener
     */
    public void setHasClickListener(boolean hasOnClickListener) {
        // Read by onShow to decide whether FLAG_NOT_TOUCHABLE is cleared so the notification
        // receives taps.
        sHasOnClickListener = hasOnClickListener;
    }

    /**
     * Does nothing for null views, unattached views or parents that are not a ViewGroup.
     */
    private static void removeFromParent(View customView) {
        if (customView != null && customView.getParent() != null && customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
    }

    /**
     * 如果view不为空并且当前显示的为view，则删除并移除父容器的view
     */
    public static boolean removeCurrentNotification(View view) {
        if (view != null) {
            // Compared by identity; any other view, including the text label, returns false
            // without removing anything.
            if (sCustomView != null && view == sCustomView) {
                return removeCurrentNotification();
            }
        }

        return false;
    }

    /**
     * 删除当前正在显示的toast
     *
     * @return 如果当前toast已添加并被成功移除，则返回true
     */
    public static boolean removeCurrentNotification() {

        // Unlike onHide this removes the wrapper immediately, with no fade, and leaves sCustomView
        // in place; it returns false when nothing is attached or when removal throws.
        if (sToastView == null && sCustomView == null) {
            return false;
        }

        View currentToast = sToastView;

        // The custom view wins over the text label whenever both exist, the same choice onShow and
        // onHide make.
        if (sCustomView != null) {
            currentToast = sCustomView;
        }

        try {

            WindowManager wm = (WindowManager) StaticUtils.mApplicationContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            if (sAdded) {
                ViewGroup mParentDecorView = (ViewGroup) currentToast.getParent();
                if (sHasFloatWindowPermisson) {
                    // From API 25 the wrapper is removed synchronously with removeViewImmediate;
                    // earlier levels use removeView.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        wm.removeViewImmediate(mParentDecorView);
                    } else {
                        wm.removeView(mParentDecorView);
                    }
                } else {
                    // Without the floating window the wrapper is a child of the activity decor
                    // view and is detached from it directly.
                    removeFromParent(mParentDecorView);
                }
                // The toast is also taken out of the wrapper so the next onShow can put it into a
                // new one.
                mParentDecorView.removeView(currentToast);
                sAdded = false;
                sShowing = false;
                return true;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;

    }

    public NotificationBarNew(String userName, String groupName, int duration, Activity activity) {
        // Reuses the activity constructor for default styling and placement, then sets the
        // duration code and the two-coloured text.
        this(activity);
        mActivity = activity;
        setDuration(duration);
        setText(userName, groupName);

    }

    void initUI() {
        //构建toast
        initLpIfNeed();

        // The text label is created once and reused by every instance afterwards.
        if (sToastView == null) {
            sToastView = new TextView(StaticUtils.mApplicationContext);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sToastView.setLayoutParams(lp);
            sToastView.setBackgroundColor(0xFF000000);
            sToastView.setPadding(LR_MARGIN, TB_MARGIN, LR_MARGIN, TB_MARGIN);
            sToastView.setTextSize(ResourceUtils.dip2px(StaticUtils.mApplicationContext, 3));
        }

        // Building a text notification drops any custom view and resets text and click state left
        // from earlier use.
        removeFromParent(sCustomView);
        sCustomView = null;
        sToastView.setText(null);
        sHasOnClickListener = false;
        //还原设置
        sToastView.setOnClickListener(null);

    }

    public void setText(String userName) {
        setText(userName, "");
    }

    void setText(String userName, String groupName) {

        mHint = userName;
        // Name and group are joined and trimmed, e.g. "Ann " plus "Team" gives "Ann Team", so the
        // name span covers 0 to 4 and the group span 4 to 8; "Ann " alone trims to "Ann" and the
        // name index is clamped to 3.
        String cs = (userName + groupName).trim();
        SpannableStringBuilder style = new SpannableStringBuilder(cs);
        // The trimmed text may be shorter than the name.
        int startHintIndex = userName == null ? 0 : Math.min(userName.length(), cs.length());
        int startGroupIndex = cs == null ? 0 : cs.length();
        //人名
        style.setSpan(new ForegroundColorSpan(StaticUtils.mApplicationContext.getResources().getColor(R.color.white)), 0, startHintIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //群名
        if (!TextUtils.isEmpty(groupName)) {
            // The group span is added only for a non-empty group name and uses the theme colour
            // instead of white.
            style.setSpan(new ForegroundColorSpan(StaticUtils.mApplicationContext.getResources().getColor(R.color.theme_common_color_b1)), startHintIndex, startGroupIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (sToastView != null) {
            // A visible notification is removed at once, without a fade, before the label text
            // changes.
            removeCurrentNotification();
            sToastView.setText(style);
        }

    }

    /**
     * Builds new parameters on every call, so gravity, x, y and the size from an earlier onShow
     * are discarded.
     */
    private void initLpIfNeed() {
        sToastLp = new WindowManager.LayoutParams();

        // 创建一个Binder对象作为token
        sToastLp.token = new Binder();

        // API levels above 18 use TYPE_TOAST; older levels get a literal window type value.
        if (Build.VERSION.SDK_INT > 18) {
            sToastLp.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            sToastLp.type = 3001;
        }


        // These sizes last only until onShow overwrites width and height with the measured size.
        sToastLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        sToastLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 窗口外的触摸事件传给下层窗口,且不获取焦点
        sToastLp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        sToastLp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        sToastLp.format = android.graphics.PixelFormat.TRANSPARENT;
    }

    /**
     * 设置居中属性
     *
     * @param gravity
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        // Changes only sToastLp, so any later initLpIfNeed call resets this placement.
        setGravity(gravity);
        setX(xOffset);
        setY(yOffset);

    }

    void setGravity(int gravity) {
        if (sToastLp != null) {
            sToastLp.gravity = gravity;
        }
    }

    /**
     * 设置文字可点击
     *
     * @param onClickListener
     */
    public void setTextLinkListener(View.OnClickListener onClickListener) {
        // Does nothing before a text label exists; the listener goes on the text label, never on a
        // custom view.
        if (sToastView != null) {
            setHasClickListener(true);
            sToastView.setOnClickListener(onClickListener);
        }
    }

    public static void setDuration(int duration) {
        // Values above 1 are taken as milliseconds, 0 and 1 as the short and long codes, and any
        // negative value leaves sDuration unchanged.
        if (duration > 1) {
            sDuration = duration;
        } else if (duration == TOAST_LENGTH_SHORT) {
            sDuration = 0;
        } else if (duration == TOAST_LENGTH_LONG) {
            sDuration = 1;
        }
    }

    public void enableNightMode(boolean isNightMode) {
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
     * 如果当前窗口没有显示else「包括显示Custom，或者显示Toast,都要先移除所有」 就显示当前设置的View
     */
    public void show() {
        // Outside MIUI no custom notification is attached; only mHint is passed to the system long
        // toast.
        if (!DeviceUtils.isMIUI()) {
            MethodsUtil.showLongToast(mHint);
            return;
        }
        //如果当前显示的是文本则永远不使用缓存进行覆盖
        if (mLocalCustomView == null) {
            // For text, a pending HIDE is cancelled so the auto-hide scheduled by the previous
            // show cannot close the new one early.
            sHandler.removeMessages(HIDE);
            sHandler.sendEmptyMessage(SHOW);
        } else {
            //如果当前没有在显示
            if (!isShowing()) {
                //使用暂存的自定义样式View并初始化
                initLpIfNeed();
                // A parked custom view is used only when nothing is visible; otherwise show()
                // posts nothing and the view stays parked for a later call.
                removeFromParent(sCustomView);
                removeFromParent(sToastView);
                sCustomView = mLocalCustomView;
                //自定义样式的view不能影响下次显示
                mLocalCustomView = null;
                sHandler.sendEmptyMessage(SHOW);
            }
        }
    }

    public static void onShow() {

        if (sToastView == null && sCustomView == null) {
            return;
        }

        View currentToast = sToastView;

        if (sCustomView != null) {
            currentToast = sCustomView;
        }

        WindowManager wm = null;
        try {

            // (1)检查当前设备是否有FloatWindow权限
            sHasFloatWindowPermisson = !(DeviceUtils.isMIUI() || DeviceUtils.isFlyme());

            // The floating window path is taken only when the device is neither MIUI nor Flyme;
            // otherwise wm stays null and the wrapper goes into the activity decor view.
            if (sHasFloatWindowPermisson) {
                wm = (WindowManager) StaticUtils.mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
            }

            // 1设置是否可点击--通知栏
            if (sHasOnClickListener) {
                // Clickable notifications clear FLAG_NOT_TOUCHABLE; all others keep it so touches
                // pass through to the windows below.
                sToastLp.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            } else {
                sToastLp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            }

            // 2 移除View--通知栏
            if (sAdded) {
                // A view can have only one parent. The old wrapper is taken out of the window, or
                // of the activity's decor view, and the toast is detached from it, so that addView below can attach the toast to a
                // new wrapper.
                ViewGroup mDecorView = (ViewGroup) currentToast.getParent();
                if (sHasFloatWindowPermisson) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        wm.removeViewImmediate(mDecorView);
                    } else {
                        wm.removeView(mDecorView);
                    }
                } else {
                    removeFromParent(mDecorView);
                }

                mDecorView.removeView(currentToast);
                sAdded = false;
            }


            //3 添加View--通知栏
            LinearLayout mParentDecorView = new LinearLayout(StaticUtils.mApplicationContext);

            // Measuring against AT_MOST screen bounds gives the wrap-content size before the view
            // is attached anywhere.
            int timesScreenWidth = StaticUtils.getScreenWidth(null);
            int timesScreenHeight = StaticUtils.getScreenHeight(null);

            currentToast.measure(View.MeasureSpec.makeMeasureSpec(timesScreenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(timesScreenHeight, View.MeasureSpec.AT_MOST));

            // The window is the measured size times 1.025 so the overshoot fits, e.g. 400 x 100 px
            // becomes 410 x 102 after truncation.
            sToastLp.width = (int) (currentToast.getMeasuredWidth() * TOAST_END_SCALE);
            sToastLp.height = (int) (currentToast.getMeasuredHeight() * TOAST_END_SCALE);


            // A toast still fading out in its old wrapper is taken out of it first.
            removeFromParent(currentToast);
            mParentDecorView.addView(currentToast);

            // Centring keeps the toast in the middle of the slightly larger wrapper while it
            // scales around its own centre.
            mParentDecorView.setGravity(Gravity.CENTER);

            if (sHasFloatWindowPermisson) {
                WindowManagerCompat.addViewCompat(wm, mParentDecorView, sToastLp);
            } else {
                // With no activity, or a decor view that is not a ViewGroup, the wrapper is not
                // attached anywhere, but the steps below still run.
                if (mActivity != null) {

                    // 得到Activity的根视图
                    View decorView = mActivity.getWindow().getDecorView();

                    if (decorView instanceof ViewGroup) {
                        // 当前屏幕高度
                        int screenHeight;
                        int contentLayoutHeight;    // 内容区域高度

                        screenHeight = decorView.getHeight();

                        // 通过内容区域ID获取ContentView
                        View targetView = decorView.findViewById(android.R.id.content);

                        // 获取内容区域高度
                        if (targetView instanceof View) {
                            contentLayoutHeight = ((View) targetView).getHeight();
                        } else {
                            contentLayoutHeight = screenHeight;
                        }

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sToastLp.width, sToastLp.height);
                        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        // The wrapper is placed from the top so that its bottom sits 72dp above
                        // the content bottom, e.g. content 1920 px, 72dp = 216 px at density 3 and
                        // height 102 px give a top margin of 1602.
                        lp.topMargin = contentLayoutHeight - ResourceUtils.dip2px(StaticUtils.mApplicationContext, 72) - sToastLp.height;

                        ViewGroup parent = (ViewGroup) decorView;
                        // 添加View到根视图
                        parent.addView(mParentDecorView, lp);
                    }
                }
            }


            //4 开始缩放动画--先放大再回落
            //缩放效果动画
            final ScaleAnimation scaleAnimation = new ScaleAnimation(TOAST_START_SCALE, TOAST_END_SCALE,
                    TOAST_START_SCALE, TOAST_END_SCALE,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            // Stage one grows the toast from 0.9 to 1.025 around its centre in 100 ms.
            scaleAnimation.setDuration(TOAST_SCALE_ANIMATION_TIME);
            scaleAnimation.initialize(currentToast.getWidth(), currentToast.getHeight(), ((ViewGroup) currentToast.getParent()).getWidth(), ((ViewGroup) currentToast.getParent()).getHeight());
            //越靠近终点速度越慢
            scaleAnimation.setInterpolator(new DecelerateInterpolator(1.0f));

            // Stage two settles from 1.025 back to 1.0; it starts from stage one's end callback,
            // so the whole pop-in takes about 200 ms.
            final ScaleAnimation scaleAnimation1 = new ScaleAnimation(TOAST_END_SCALE, 1.0f,
                    TOAST_END_SCALE, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation1.setDuration(TOAST_SCALE_ANIMATION_TIME);
            scaleAnimation1.initialize(currentToast.getWidth(), currentToast.getHeight(), ((ViewGroup) currentToast.getParent()).getWidth(), ((ViewGroup) currentToast.getParent()).getHeight());
            //越靠近终点速度越慢
            scaleAnimation1.setInterpolator(new DecelerateInterpolator(1.0f));

            final View animationView = currentToast;
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationView.startAnimation(scaleAnimation1);
                }
            });

            currentToast.startAnimation(scaleAnimation);


            // Reached only if no step above threw.
            sAdded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        sShowing = true;
        //不是一直显示,到时间移除
        if (sDuration > TOAST_LENGTH_PERMANENT) {
            if (sDuration == 0) {
                sDuration = 2000;
            } else if (sDuration == 1) {
                sDuration = 4000;
            }

            Message msg = sHandler.obtainMessage(HIDE);
            // wm is null when the floating path was not taken; onHide then fetches its own window
            // manager or detaches from the decor view, depending on the floating flag.
            msg.obj = wm;
            sHandler.sendMessageDelayed(msg, sDuration);
        }

    }

    public static void onHide() {
        onHide(null);
    }

    public static void onHide(final WindowManager wm) {

        if (sToastView == null && sCustomView == null) {
            return;
        }

        final View currentToast;

        // The same view choice as onShow, so the wrapper being faded is the one onShow attached.
        if (sCustomView != null) {
            currentToast = sCustomView;
        } else {
            currentToast = sToastView;
        }

        try {
            if (sAdded) {
                try {
                    final ViewGroup container = (ViewGroup) currentToast.getParent();
                    if (container != null) {
                        // Fades the wrapper to transparent over 200 ms; detaching waits for the
                        // animator's end callback.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 1, 0).setDuration(TOAST_ALPHA_ANIMATION_TIME);
                        animator.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                // (1)检查当前设备是否有FloatWindow权限
                                if (sHasFloatWindowPermisson) {

                                    // The window manager from onShow is reused when the HIDE
                                    // message carried one; otherwise one is fetched from the
                                    // application context.
                                    if (wm != null) {
                                        if (container != null) {
                                            try {
                                                wm.removeView(container);
                                            } catch (Throwable e1) {
                                                e1.printStackTrace();
                                            }
                                            // The toast leaves the wrapper so a later onShow can
                                            // attach it to a new one.
                                            container.removeView(currentToast);
                                        }

                                    } else {
                                        if (container != null) {
                                            try {
                                                WindowManager wm = (WindowManager) StaticUtils.mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
                                                wm.removeView(container);
                                            } catch (Throwable e1) {
                                                e1.printStackTrace();
                                            }
                                            container.removeView(currentToast);
                                        }
                                    }

                                    // (2)没有FloatWindow权限,即使用通知栏
                                } else {
                                    // Decor-view path: the wrapper is taken out of the activity's
                                    // view tree and the toast out of the wrapper.
                                    removeFromParent(container);
                                    container.removeView(currentToast);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                        });
                        animator.start();
                    }
                    // State is cleared right away rather than after the fade, so a new show can
                    // start while the old wrapper is still fading; the listener keeps its own
                    // final references to container and currentToast.
                    sAdded = false;
                    sCustomView = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // sShowing becomes false even when nothing was attached, which lets a parked custom view
        // be shown on the next show().
        sShowing = false;
    }

    public static boolean isShowing() {
        return sShowing;
    }

}
