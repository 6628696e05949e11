/*
 * Tells the server how one font download ended. runTask puts the font id and a success/failure
 * pair into the URL parameters, then starts the GET on the thread pool.
 */
package com.renlavex.novelcoverdesigner.network;

import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.ModelFontTypeDB;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownFontReport extends HttpRequestBaseTaskForJson<List<ModelFontTypeDB>> {

    @Override
    protected String getUrl() {
        return CoverDesignerManager.getInstance().mAppHost + "/font/reportdowninfo.php";
    }

    @Override
    public String getStringEntryPostData() {
        return null;
    }

    @Override
    protected void parseJson(JSONObject json_response) throws JSONException {
        if (mListener != null) {

        }
    }

    public static void runTask(int fontId, boolean isSuccess,
                               final OnHttpRequestListener<List<ModelFontTypeDB>> listener) {
        HttpDownFontReport task = new HttpDownFontReport();
        task.setListener(listener);

        // The int id travels as decimal text; for example, 57 becomes "57".
        task.getUrlParameters().put("fontid", ""+fontId);
        // Exactly one of succ and failed is "1" and the other is "0". A success sends succ=1 with
        // failed=0, and a failure sends succ=0 with failed=1.
        if (isSuccess) {
            task.getUrlParameters().put("succ", "1");
            task.getUrlParameters().put("failed", "0");
        } else {
            task.getUrlParameters().put("succ", "0");
            task.getUrlParameters().put("failed", "1");
        }
        task.executeMyExecutor();
    }
}
