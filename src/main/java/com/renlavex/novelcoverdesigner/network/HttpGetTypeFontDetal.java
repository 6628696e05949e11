/*
 * Loads one page of fonts within a font type. runTask sends the type name plus an offset and a
 * page size of 48 as URL parameters. parseJson decodes the reply's "value" string into ModelFontDB
 * objects and gives the list to the listener.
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

public class HttpGetTypeFontDetal extends HttpRequestBaseTaskForJson<List<ModelFontDB>> {

	@Override
	protected String getUrl() {
		return CoverDesignerManager.getInstance().mAppHost + "/font/getfontypefontlistfromdb.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject json_response) throws JSONException {
		if (mListener != null) {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<ModelFontDB>>(){}.getType();
			List<ModelFontDB> fonts = new ArrayList<ModelFontDB>();
			try {
				// Gson parses the JSON text stored under "value". A failure leaves the empty list
				// in place.
				fonts = gson.fromJson(json_response.getString("value"), listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener gets a list in every path reached here, empty when parsing failed.
			mListener.responseSuccess(fonts, this);
		}
	}

	public static void runTask(String fonttype, int page, String fontSort,
                               final OnHttpRequestListener<List<ModelFontDB>> listener) {
		HttpGetTypeFontDetal task = new HttpGetTypeFontDetal();
		task.setListener(listener);

		task.getUrlParameters().put("fonttype", fonttype);
		// The offset is page times 48; for example, page 0 sends from=0, and page 2 sends from=96
		// with to=48.
		task.getUrlParameters().put("from", ""+(page*48));
		task.getUrlParameters().put("to", ""+48);
		task.executeMyExecutor();
	}
}
