/*
 * Loads the font list. runTask sends from=0 and to=100 as URL parameters and starts the GET.
 * parseJson reads the reply's "value" string, turns it into ModelFontDB objects with Gson and
 * reports the list to the listener.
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

public class HttpGetFontList extends HttpRequestBaseTaskForJson<List<ModelFontDB>> {

	@Override
	protected String getUrl() {
		return CoverDesignerManager.getInstance().mAppHost + "/font/getfontlistzip.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject json_response) throws JSONException {
		if (mListener != null) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass records List<ModelFontDB>, so each element is built
			// as a ModelFontDB.
			Type listType = new TypeToken<List<ModelFontDB>>(){}.getType();
			List<ModelFontDB> fonts = new ArrayList<ModelFontDB>();
			try {
				fonts = gson.fromJson(json_response.getString("value"), listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This line is reached whether or not parsing succeeded. A parse failure delivers the
			// empty list instead of an exception callback.
			mListener.responseSuccess(fonts, this);
		}
	}

	public static void runTask(String url,
                               final OnHttpRequestListener<List<ModelFontDB>> listener) {
		HttpGetFontList task = new HttpGetFontList();
		task.setListener(listener);
		task.getUrlParameters().put("from", ""+0);
		task.getUrlParameters().put("to", ""+100);
		task.executeMyExecutor();
	}
}
