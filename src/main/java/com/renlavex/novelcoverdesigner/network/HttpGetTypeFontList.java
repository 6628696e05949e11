/*
 * Fetches fonts grouped by type. runTask sets from=0 and to=100 and starts the GET. parseJson uses
 * Gson to turn the JSON string under the reply's "value" field into a ModelFontDB list, which it
 * reports to the listener.
 */
package com.renlavex.novelcoverdesigner.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.ModelFontDB;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTypeFontList extends HttpRequestBaseTaskForJson<List<ModelFontDB>> {

	@Override
	protected String getUrl() {
		return CoverDesignerManager.getInstance().mAppHost + "/font/getfontypefontlist.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject json_response) throws JSONException {
		if (mListener != null) {
			Gson gson = new Gson();
			// Capturing List<ModelFontDB> in a TypeToken lets Gson build typed elements from the
			// generic list.
			Type listType = new TypeToken<List<ModelFontDB>>(){}.getType();
			List<ModelFontDB> fonts = new ArrayList<ModelFontDB>();
			try {
				fonts = gson.fromJson(json_response.getString("value"), listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener is called even after a parse failure, and then it receives the empty
			// list created above.
			mListener.responseSuccess(fonts, this);
		}
	}

	public static void runTask(String url,
                               final OnHttpRequestListener<List<ModelFontDB>> listener) {
		HttpGetTypeFontList task = new HttpGetTypeFontList();
		task.setListener(listener);
		task.getUrlParameters().put("from", ""+0);
		task.getUrlParameters().put("to", ""+100);
		task.executeMyExecutor();
	}
}
