/*
 * Downloads an XML image catalogue and collects its entries into the shared
 * CoverDesignerManager.mWebImageList. The URL comes from the manager's format string filled with
 * the size and sort values given to runTask. When the base task hands the reply to parseXML,
 * parseXML2 walks the pull events and appends one WebImage per img element. Only then is the
 * listener told, with null, because the images are in the shared list rather than in the callback.
 */
package com.renlavex.novelcoverdesigner.network;

import com.renlavex.novelcoverdesigner.engine.CoverDesignerManager;
import com.renlavex.novelcoverdesigner.model.WebImage;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpGetImageList extends HttpRequestBaseTask<List<WebImage>> {
	private int mImageSize;
	private int mImageSort;

	HttpGetImageList(int imagesize, int imagesort) {
		mImageSize = imagesize;
		mImageSort = imagesort;
	}

	@Override
	protected String getUrl() {
		// mImageurl is used as a format string with two integer slots, filled with the two
		// values the task was made with.
		return String.format(CoverDesignerManager.getInstance().mImageurl, mImageSize, mImageSort);
	}

	public static void runTask(final OnHttpRequestListener<List<WebImage>> listener, int imagesize, int imagesort) {
		HttpGetImageList task = new HttpGetImageList(imagesize, imagesort);
		task.setListener(listener);
		task.executeMyExecutor();
	}

	@Override
	public String getStringEntryPostData() {
		return null;
	}

	@Override
	protected void parseXML(XmlPullParser xmlParser) {
		// Parsing finishes before the callback, so the listener finds every image already in the
		// shared list.
		parseXML2(xmlParser);
		if (mListener != null) {
			mListener.responseSuccess(null, this);
		}
	}

	@Override
	protected void parseJson(JSONObject json_response) throws JSONException {

	}

	protected void parseXML2(XmlPullParser xmlPullParser) {
		// 获取当前事件的类型
		int event = 0;
		// If reading the first event type fails, event stays 0, which equals
		// XmlPullParser.START_DOCUMENT, so the loop still starts.
		try {
			event = xmlPullParser.getEventType();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}
		String tag = null;
		String baseurl = "";
		WebImage mWeb_img = null;
		try {
			while (event != XmlPullParser.END_DOCUMENT) {
				// 元素节点的标签名称
				tag = xmlPullParser.getName();

				switch (event) {
				// 判断当前事件是否为文档开始事件
				case XmlPullParser.START_DOCUMENT:
					break;
				// 判断当前事件是否为标签元素开始事件
				case XmlPullParser.START_TAG:
					if ("list".equals(tag)) {
						// A missing or non-numeric num attribute throws NumberFormatException. It
						// is caught below, which ends the walk with only the images added so far.
						Integer.parseInt(xmlPullParser
								.getAttributeValue(null, "num"));
						// baseurl stays set for every later img, so a list element must precede
						// its img elements. An img that comes before any list element gets an
						// empty prefix.
						baseurl = xmlPullParser.getAttributeValue(null,
								"baseurl");
					}
					if ("img".equals(tag)) {
						mWeb_img = new WebImage();
						mWeb_img.mImageUrl = baseurl + xmlPullParser.getAttributeValue(null,
								"link");// 获取img属性中链接
						mWeb_img.mThumbImageUrl = baseurl + xmlPullParser.getAttributeValue(null,
								"thumblink");
					}
					break;
				// 判断当前事件是否为标签元素结束事件
				case XmlPullParser.END_TAG:
					if ("img".equals(tag)) {
						// The WebImage is added when its element closes, not when it opens.
						// Nothing here clears the list, so repeated runs keep appending to it.
						CoverDesignerManager.getInstance().mWebImageList.add(mWeb_img);
					}
					break;
				}
				// 进入下一个元素，一定要有，否则造成死循环，anr异常
				event = xmlPullParser.next();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}
}
