/*
 * Runs one HTTP request per instance on an AsyncTask. A subclass supplies the base URL, an
 * optional POST body and a parser. Callers fill getUrlParameters and getHeaders, then call
 * executeMyExecutor. doInBackground joins the parameters onto the URL, performs a GET (or a POST
 * when isPost returns true) and returns either the body text or the thrown exception.
 * onPostExecute runs on the UI thread: it sends exceptions to responseException and feeds body
 * text to parseXML through a pull parser.
 */
package com.renlavex.novelcoverdesigner.network;

import android.os.AsyncTask;
import android.os.Build;

import com.renlavex.novelcoverdesigner.tools.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用于请求各个网络数据的基类
 *
 * @param <T> 网络请求返回的数据
 */
public abstract class HttpRequestBaseTask<T> extends AsyncTask<Object, Object, Object> {
	protected OnHttpRequestListener<T> mListener;
	private HttpClient mHttpClient;
	/**
	 * Both timeouts are read once, in the constructor. Changing them afterwards does not affect
	 * the client already built.
	 */
	protected int mTimeoutConnection = 10000; // 毫秒
	protected int mTimeoutSocket = 60000; // 毫秒
	protected boolean isBackgroundRequest;
	/**
	 * Holds the arguments passed to executeMyExecutor. They are stored at the start of
	 * doInBackground.
	 */
	protected Object[] params;
	private HashMap<String, String> mUrlParameters; // get方法提供的url参数
    private HashMap<String, String> mHeaders; // 请求头

	/**
	 * Field initializers run before this body, so the client gets 10 s to connect and 60 s of
	 * socket inactivity. Each task owns its own client.
	 */
	public HttpRequestBaseTask() {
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
		// doInBackground returns either the caught exception or the body string, so this
		// instanceof test chooses the callback path.
		if (result instanceof Exception) {
			if (mListener != null) {
				mListener.responseException((Exception) result);
			}
		} else {
			XmlPullParser xmlResponse = null;
			try {
				xmlResponse = XmlPullParserFactory.newInstance().newPullParser();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			InputStream in = null;
			// The body is turned back into UTF-8 bytes, and the parser is given the same charset,
			// so the text decodes unchanged.
			try {
				in = new ByteArrayInputStream(((String) result)
						.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				xmlResponse.setInput(in, "utf-8");
				parseXML(xmlResponse);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... o) {
		// Stored first, so anything reading params during the request sees the execute arguments.
		params = o;
		String url = getRequestUrl();
		String ret = null;
		try {
			LogUtils.writeLog("http ", "start reuqest url=" + url);
			ret = getHttpData(url);
			LogUtils.writeLog("http ", "url=" + url + "\nret=" + ret);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogUtils.writeLog("http ", "url=" + url + "\nret=" + e.getLocalizedMessage());
			return e;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.writeLog("http ", "url=" + url + "\nret=" + e.getLocalizedMessage());
			return e;
		} finally {
			// The task's own client closes its connection and the reply's stream.
			mHttpClient.getConnectionManager().shutdown();
		}

		return ret;
	}

	protected String getHttpData(String url) throws ClientProtocolException,
			IOException {
		String ret = null;
		// isPost defaults to false, so a request is a GET unless a subclass overrides it.
		if (isPost()) {
			ret = executePost(url);
		} else {
			ret = executeGet(url);
		}
		return ret;
	}

	protected boolean isPost() {
		return false;
	}

	protected abstract String getUrl();

	public abstract String getStringEntryPostData();

	/**
	 * Returns a new empty builder on each call. A subclass can override it to supply shared
	 * parameters.
	 */
	protected StringBuilder appendBaseParam() {
		StringBuilder baseParam = new StringBuilder();
		return baseParam;
	}

	protected abstract void parseXML(XmlPullParser xmlParser);

	protected abstract void parseJson(JSONObject json_response) throws JSONException;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void executeMyExecutor(Object... obj) {
		// executeOnExecutor exists from API 11 onward, where plain execute runs tasks one at a
		// time. The thread pool lets several requests run together. Older versions fall back to
		// execute.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
		} else {
			execute(obj);
		}
	}

	public boolean isBackgroundRequest() {
		return isBackgroundRequest;
	}

	public void setBackgroundRequest(boolean isBackgroundRequest) {
		this.isBackgroundRequest = isBackgroundRequest;
	}

	/**
	 * Outcome callbacks for a task. In the code shown, responseException comes from onPostExecute
	 * and responseSuccess from subclass parsers.
	 */
	public interface OnHttpRequestListener<T> {
		void responseSuccess(T public_wxs, HttpRequestBaseTask<T> task);

		void responseFailed(ModelHttpFailed statusLine);

		void responseException(Exception exception);
	}

	public OnHttpRequestListener<T> getListener() {
		return mListener;
	}

	public void setListener(OnHttpRequestListener<T> listener) {
		mListener = listener;
	}

	private String executeGet(String url) throws ClientProtocolException,
			IOException {
		String ret = "";
		// 使用get方式
		HttpGet httpRequest = new HttpGet(url);
		// Advertising gzip lets the server compress the reply. The matching unwrap happens below
		// when the reply reports gzip.
		httpRequest.addHeader("Accept-Encoding", "gzip");
		httpRequest.addHeader("Content-Encoding", "gzip");

        // Extra headers with a null value are skipped rather than sent.
        for (Map.Entry<String, String> value : mHeaders.entrySet()) {
            if (value.getValue() != null) {
                httpRequest.addHeader(value.getKey(), value.getValue());
            }
        }
		// 发出请求
		HttpResponse httpResponse = mHttpClient.execute(httpRequest);
		// 如果返回值正常，数据在返回体中返回
		InputStream stream = httpResponse.getEntity().getContent();
		// Only a Content-Encoding that contains "gzip" triggers decompression. Any other encoding,
		// or none, is read as is.
		if (httpResponse.getEntity().getContentEncoding() != null
				&& httpResponse.getEntity().getContentEncoding().getValue()
						.contains("gzip"))
			stream = new GZIPInputStream(stream);
		ret = encodeConvert(stream, "UTF-8");
		return ret;
	}

	private String executePost(String url) throws ClientProtocolException,
			IOException {
		String ret = "";
		// 使用post方式
		HttpPost httpRequest = new HttpPost(url);
		// The body is whatever getStringEntryPostData returns, sent as UTF-8 under a form-encoded
		// content type. It is omitted when that method returns null.
		httpRequest.addHeader("Accept-Encoding", "gzip, deflate");
		URLEncoder.encode(android.os.Build.MODEL, "utf-8");
		httpRequest.addHeader("Content-Type",
				"application/x-www-form-urlencoded");

        for (Map.Entry<String, String> value : mHeaders.entrySet()) {
            if (value.getValue() != null) {
                httpRequest.addHeader(value.getKey(), value.getValue());
            }
        }

        String post = getStringEntryPostData();
        if(post != null)
        {
            StringEntity s = new StringEntity(post, "UTF-8");
            httpRequest.setEntity(s);
        }

		// 发出请求
		HttpResponse httpResponse = mHttpClient.execute(httpRequest);
		// 如果返回值正常，数据在返回体中返回
		InputStream stream = httpResponse.getEntity().getContent();
		if (httpResponse.getEntity().getContentEncoding() != null
				&& httpResponse.getEntity().getContentEncoding().getValue()
						.contains("gzip"))
			stream = new GZIPInputStream(stream);
		ret = encodeConvert(stream, "UTF-8");

		return ret;
	}

	private String encodeConvert(InputStream in, String encode)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int length = 0;
		// Reading stops when read returns 0 or -1. The whole body is collected before decoding, so
		// a multi-byte UTF-8 character split across two 1024-byte reads still decodes correctly.
		while ((length = in.read(buffer, 0, buffer.length)) > 0) {
			baos.write(buffer, 0, length);
		}
		byte[] bytes = baos.toByteArray();
		String str = new String(bytes, encode);
		return str;
	}

	private String getRequestUrl() {
		String url = "";
		// With no parameters, the base URL from getUrl is used unchanged.
		if (mUrlParameters != null && mUrlParameters.size() != 0) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            Iterator<Map.Entry<String, String>> it = mUrlParameters.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                // Entries with a null value are dropped, so putting null for a name leaves that
                // name off the URL.
                if (entry.getValue() != null) {
                    nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
			// Names and values are form-encoded as UTF-8 and joined with &. For example, from=0,
			// to=100 and fonttype "a b" give from=0&to=100&fonttype=a+b, in HashMap order, which
			// is not fixed.
			String paramString = URLEncodedUtils.format(nvps, "UTF-8");
			url = getUrl();
			// A base URL that already contains ? gets the pairs after &, otherwise after ?. For
			// example, host/a.php becomes host/a.php?from=0&to=100.
			if (url.indexOf("?") < 0)
				url += "?" + paramString;
			else
				url += "&" + paramString;
		} else {
			url = getUrl();
		}

		return url;
	}

	/**
	 * Returns the live map, so entries put before execution go into the request URL. Entries added
	 * after doInBackground has built the URL are not used.
	 */
	public HashMap<String, String> getUrlParameters() {
		return mUrlParameters;
	}

    /**
     * Live map of extra headers added to both GET and POST requests. Entries with null values are
     * skipped.
     */
    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }
}
