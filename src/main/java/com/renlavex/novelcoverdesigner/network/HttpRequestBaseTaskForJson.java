/*
 * Runs one HTTP request per task instance on a background thread and hands the JSON reply back on
 * the UI thread. Subclasses supply the URL, the POST body and the success parsing, while callers
 * fill the query-parameter and header maps through the getters, optionally set a listener, and
 * start the task with executeMyExecutor. doInBackground builds the URL, picks GET or POST through
 * isPost, reads the body as UTF-8, and returns either that string or the caught exception.
 * onPostExecute then routes it by the "status" field to parseJson, to the listener's failure
 * callback or to its exception callback. The client is shut down after its request, so each
 * instance serves one execution.
 */
package com.renlavex.novelcoverdesigner.network;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renlavex.novelcoverdesigner.tools.LogUtils;
import com.renlavex.novelcoverdesigner.tools.StaticUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用json格式的服务器接口请求基类
 */
public abstract class HttpRequestBaseTaskForJson<T> extends
 AsyncTask<Object, Object, Object> {

	/**
	 * Callbacks run on the UI thread from onPostExecute; nothing in this class calls
	 * responseSuccess, since success is handed to the subclass through parseJson.
	 */
	public interface OnHttpRequestListener<T> {

		public void responseSuccess(T data,
		 HttpRequestBaseTaskForJson<T> cmd);

		/**
		 * Receives the Gson-mapped reply when status is "FAILED"; the code allows for it being
		 * null.
		 */
		public void responseFailed(ModelHttpFailed data);

		public void responseException(Exception exception);

	}

	private HttpClient mHttpClient;

	/**
	 * These are milliseconds and are read only in the constructor, so a value assigned later,
	 * including from a subclass field initializer, does not reach the client.
	 */
	protected int mTimeoutConnection = 10000;
	protected int mTimeoutSocket = 60000;

	protected OnHttpRequestListener<T> mListener;
	/**
	 * Query parameters appended to getUrl() by getRequestUrl; entries with null values are
	 * skipped.
	 */
	private HashMap<String, String> mUrlParameters;
	/**
	 * Extra request headers added after the built-in ones in both GET and POST; entries with null
	 * values are skipped.
	 */
	private HashMap<String, String> mHeaders;
	/**
	 * Arguments given to execute, stored first in doInBackground so subclass hooks called
	 * afterwards can read them.
	 */
	protected Object[] params;

	protected abstract String getUrl();

	/**
	 * Called on the UI thread only when status is "SUCCESS"; a JSONException thrown here is passed
	 * to the listener's responseException.
	 */
	protected abstract void parseJson(JSONObject json) throws JSONException;

	/**
	 * Override to return true to send a POST whose body comes from getStringEntryPostData.
	 */
	protected boolean isPost() {
		return false;
	}

	/**
	 * 是不是后台请求
	 */
	protected boolean isBackgroundRequest;

	public HttpRequestBaseTaskForJson() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
		 mTimeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, mTimeoutSocket);
		mHttpClient = new DefaultHttpClient(httpParameters);
		mUrlParameters = new HashMap<String, String>();
		mHeaders = new HashMap<String, String>();
	}

	@Override
	protected void onPostExecute(Object result) {

		// doInBackground returns either the reply string or the caught exception, so the type
		// decides the path.
		if (result instanceof Exception) {
			if (mListener != null)
				mListener.responseException((Exception) result);
		} else {
			JSONObject obj;
			try {
				// A reply that is not JSON, or has no "status", throws JSONException and is caught
				// below; any status other than "SUCCESS" or "FAILED" leads to no callback.
				obj = new JSONObject((String) result);
				String status = obj.getString("status");
				if (status.equals("SUCCESS")) {
					parseJson(obj);
				} else if (status.equals("FAILED")) {
					// The whole reply is parsed again by Gson, and a non-empty value is shown as a
					// toast before the listener is told.
					ModelHttpFailed modelHttpFailed = new Gson().fromJson((String) result, ModelHttpFailed.class);
					if (null != modelHttpFailed && !TextUtils.isEmpty(modelHttpFailed.getValue()))
						StaticUtils.showToast(modelHttpFailed.getValue());

					if (mListener != null)
						mListener.responseFailed(modelHttpFailed);
				}

			} catch (JSONException e) {
				e.printStackTrace();

				// The toast only appears when a listener is set.
				if (mListener != null){
					mListener.responseException(e);
					StaticUtils.showToast(e.getMessage());
				}

			}

		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		this.params = params;
		String strUrl = getRequestUrl();
		try {
			LogUtils.writeLog("http ", "start reuqest url=" + strUrl);
			// Only ClientProtocolException and IOException become results; unchecked exceptions
			// leave the task.
			String strRet = getHttpData(strUrl);
			LogUtils.writeLog("http ", "url=" + strUrl + "\nret=" + strRet);
			return strRet;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogUtils.writeLog("http ", "url=" + strUrl + "\nret=" + e.getLocalizedMessage());
			return e;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.writeLog("http ", "url=" + strUrl + "\nret=" + e.getLocalizedMessage());
			return e;
		} finally {
			// The task's own client closes its connection and the reply's stream.
			mHttpClient.getConnectionManager().shutdown();
		}
	}

	protected String getHttpData(String strUrl) throws ClientProtocolException,
	 IOException {

		if (isPost()) {
			return executePost(strUrl);
		} else {
			return executeGet(strUrl);
		}
	}

	protected StringBuilder appendBaseParam() {
		return new StringBuilder();
	}

	/**
	 * Above API level 10 the task runs on the shared thread pool, so several tasks can run in
	 * parallel; on older levels plain execute is used.
	 */
	public void executeMyExecutor(Object... params) {
		if (android.os.Build.VERSION.SDK_INT > 10) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			execute(params);
		}

	}

	public boolean isBackgroundRequest() {
		return isBackgroundRequest;
	}

	public void setBackgroundRequest(boolean isBackgroundRequest) {
		this.isBackgroundRequest = isBackgroundRequest;
	}

	public OnHttpRequestListener<T> getListener() {
		return mListener;
	}

	public void setListener(OnHttpRequestListener<T> listener) {
		this.mListener = listener;
	}



	private String executeGet(String strUrl)
	 throws ClientProtocolException, IOException {
		HttpGet getRequest = new HttpGet(strUrl);
		// The reply is unwrapped only if the server's Content-Encoding contains "gzip", as checked
		// below.
		getRequest.addHeader("Accept-Encoding", "gzip");
		getRequest.addHeader("Content-Encoding", "gzip");

		for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
			if (null != entry.getValue())
				getRequest.addHeader(entry.getKey(), entry.getValue());
		}

		HttpResponse httpResponse = mHttpClient.execute(getRequest);

		InputStream is = httpResponse.getEntity().getContent();
		if (httpResponse.getEntity().getContentEncoding() != null
		 && httpResponse.getEntity().getContentEncoding().getValue()
		 .contains("gzip")) {
			is = new GZIPInputStream(is);
		}
		return encodeConvert(is, "UTF-8");
	}

	private String executePost(String strUrl)
	 throws ClientProtocolException, IOException {

		HttpPost httpContent = new HttpPost(strUrl);

		httpContent.addHeader("Accept-Encoding", "gzip, deflate");
		URLEncoder.encode(Build.MODEL, "utf-8");
		// The string from getStringEntryPostData is sent as-is in UTF-8 under this form content
		// type; null sends no body.
		httpContent.addHeader("Content-Type",
		 "application/x-www-form-urlencoded");

		for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
			if (null != entry.getValue())
				httpContent.addHeader(entry.getKey(), entry.getValue());
		}

		String stringPostData = getStringEntryPostData();
		if (null != stringPostData) {
			StringEntity entityContent = new StringEntity(stringPostData,
			 "UTF-8");
			httpContent.setEntity(entityContent);
		}

		HttpResponse httpResponse = mHttpClient.execute(httpContent);

		InputStream is = httpResponse.getEntity().getContent();
		if (httpResponse.getEntity().getContentEncoding() != null
		 && httpResponse.getEntity().getContentEncoding().getValue()
		 .contains("gzip")) {
			is = new GZIPInputStream(is);
		}

		return encodeConvert(is, "UTF-8");
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks until read returns zero or less, then
	 * decodes all bytes at once with the given charset.
	 */
	private String encodeConvert(InputStream is, String encode)
	 throws IOException {
		ByteArrayOutputStream baosGzip = new ByteArrayOutputStream();
		byte[] tempGzip = new byte[1024];
		int lenGzip;
		while ((lenGzip = is.read(tempGzip, 0, 1024)) > 0) {
			baosGzip.write(tempGzip, 0, lenGzip);
		}
		byte[] retBytes = baosGzip.toByteArray();
		String ret = new String(retBytes, encode);
		return ret;
	}

	private String getRequestUrl() {
		// With no parameters the subclass URL is returned unchanged.
		if (mUrlParameters == null || mUrlParameters.size() == 0) {
			return getUrl();
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : mUrlParameters.entrySet()) {
			if (null != entry.getValue())
				params
				 .add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		// Form encoding, e.g. {"a":"1","b":"x y"} gives "a=1&b=x+y"; pair order follows HashMap
		// iteration, not insertion.
		String ps = URLEncodedUtils.format(params, "UTF-8");

		String strUrl = getUrl();
		// For example "/p" becomes "/p?a=1", while "/p?k=v" becomes "/p?k=v&a=1".
		if (strUrl.indexOf("?") < 0) {
			strUrl += "?" + ps;
		} else {
			strUrl += "&" + ps;
		}

		return strUrl;
	}

	/**
	 * Returns the live map; entries must be added before execution because doInBackground reads
	 * them.
	 */
	public HashMap<String, String> getUrlParameters() {
		return mUrlParameters;
	}

	public HashMap<String, String> getHeaders() {
		return mHeaders;
	}

	/**
	 * Called only from executePost, on the background thread.
	 */
	public abstract String getStringEntryPostData();
}
