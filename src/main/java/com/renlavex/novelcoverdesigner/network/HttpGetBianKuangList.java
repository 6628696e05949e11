/*
 * Fetches a list of BianKuangData records. runTask sends from=0 and to=100 as URL parameters and
 * starts the GET. parseJson then converts the string under the reply's "value" field into a list
 * with Gson and passes it to the listener.
 */
package com.renlavex.novelcoverdesigner.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.BianKuangData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetBianKuangList extends HttpRequestBaseTaskForJson<List<BianKuangData>> {

	@Override
	protected String getUrl() {
		return CoverDesignerManager.getInstance().mAppHost + "/biankuang/getbiankuanglistfromdb.php";
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseJson(JSONObject json_response) throws JSONException {
		if (mListener != null) {
			Gson gson = new Gson();
			// TypeToken keeps the generic element type available at run time, which Gson needs to
			// build BianKuangData items instead of untyped maps.
			Type listType = new TypeToken<List<BianKuangData>>(){}.getType();
			List<BianKuangData> biankuangs = new ArrayList<BianKuangData>();
			try {
				biankuangs = gson.fromJson(json_response.getString("value"), listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The listener is called even when Gson fails. In that case it receives the empty list
			// created above.
			mListener.responseSuccess(biankuangs, this);
		}
	}

	public static void runTask(String url,
                               final OnHttpRequestListener<List<BianKuangData>> listener) {
		HttpGetBianKuangList task = new HttpGetBianKuangList();
		task.setListener(listener);
		task.getUrlParameters().put("from", ""+0);
		task.getUrlParameters().put("to", ""+100);
		task.executeMyExecutor();
	}
}
