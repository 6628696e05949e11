package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for Umeng's feedback agent. The app only creates it; no feedback service is reached.
 */
public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }
}
