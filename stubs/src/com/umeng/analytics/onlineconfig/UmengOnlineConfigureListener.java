package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

/**
 * Stand-in for Umeng's online-parameter listener: told the parameters each time they are read.
 */
public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
