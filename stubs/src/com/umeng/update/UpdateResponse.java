package com.umeng.update;

import org.json.JSONObject;

/**
 * Stand-in for Umeng's update record: the fields the app reads, taken from the update JSON.
 */
public class UpdateResponse {
    public String version;
    public String updateLog;
    public String target_size;
    public String path;

    public UpdateResponse(JSONObject json) {
        version = json.optString("version");
        updateLog = json.optString("update_log");
        target_size = json.optString("target_size");
        path = json.optString("path");
    }
}
