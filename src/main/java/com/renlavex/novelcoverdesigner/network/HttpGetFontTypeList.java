/*
 * Loads the list of font categories as ModelFontTypeDB records. runTask sets from=0 and to=100 and
 * starts the GET. parseJson decodes the JSON string under "value" with Gson and passes the
 * resulting list to the listener.
 */
package com.renlavex.novelcoverdesigner.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.ModelFontTypeDB;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetFontTypeList extends HttpRequestBaseTaskForJson<List<ModelFontTypeDB>> {

	@Override
	protected String getUrl() {
		return CoverDesignerManager.getInstance().mAppHost + "/font/getfonttypelistfromdb.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject json_response) throws JSONException {
		if (mListener != null) {
			Gson gson = new Gson();
			// Gson needs this captured generic type to create ModelFontTypeDB elements rather than
			// maps.
			Type listType = new TypeToken<List<ModelFontTypeDB>>(){}.getType();
			List<ModelFontTypeDB> fontTypes = new ArrayList<ModelFontTypeDB>();
			try {
				fontTypes = gson.fromJson(json_response.getString("value"), listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On a Gson failure the stack trace is printed and the listener still gets a list, the
			// empty one made above.
			mListener.responseSuccess(fontTypes, this);
		}
	}

	public static void runTask(String url,
                               final OnHttpRequestListener<List<ModelFontTypeDB>> listener) {
		HttpGetFontTypeList task = new HttpGetFontTypeList();
		task.setListener(listener);
		task.getUrlParameters().put("from", ""+0);
		task.getUrlParameters().put("to", ""+100);
		task.executeMyExecutor();
	}
}
