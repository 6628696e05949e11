/*
 * Asks the server whether a newer app build exists. runTask fills the task's URL parameter map
 * with the channel id, a fixed package string and this build's version code, then starts the GET.
 * When the reply arrives, parseJson turns the string under "value" into a ModelAppUpdate and hands
 * it to the listener.
 */
package com.renlavex.novelcoverdesigner.network;

import com.google.gson.Gson;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.ModelAppUpdate;
import com.renlavex.novelcoverdesigner.tools.PackageUtil;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCheckAppUpdate extends HttpRequestBaseTaskForJson<ModelAppUpdate> {

	@Override
	protected String getUrl() {
		return CoverDesignerManager.getInstance().mAppHost + "/appconfig/checkupdate.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject json_response) throws JSONException {
		if (mListener != null) {
			try {
				Gson gson = new Gson();
				// The "value" field holds JSON text rather than a nested object, so it is read as
				// a string and parsed a second time by Gson. Any exception here skips the listener
				// call.
				ModelAppUpdate update  = gson.fromJson(json_response.getString("value"), ModelAppUpdate.class);
				mListener.responseSuccess(update, this);
			} catch (Exception e) {
			}
		}
	}

	public static void runTask(String url,
                               final OnHttpRequestListener<ModelAppUpdate> listener) {
		HttpCheckAppUpdate task = new HttpCheckAppUpdate();
		task.setListener(listener);
        task.getUrlParameters().put("channel", CoverDesignerManager.getInstance().mChannelId);//渠道
        task.getUrlParameters().put("app", "com.renlavex.novelcoverdesignes");
        // The version code is sent as decimal text; for example, 12 becomes "12".
        task.getUrlParameters().put("versionCode", ""+PackageUtil.getVerCode(StaticUtils.mApplicationContext));
		task.executeMyExecutor();
	}
}
