/*
 * Collects request parameters as ordered name/value pairs for the HTTP client.
 */
package com.solrenia.cn.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VmxParams {

	private List<BasicNameValuePair> mList = new ArrayList<BasicNameValuePair>();
	/**
	 * Values pass through String.valueOf, so null becomes "null" and numbers become their decimal
	 * text; a repeated key is kept as a separate pair.
	 */
	public void put(String key, Object value) {
		mList.add(new BasicNameValuePair(key, String.valueOf(value)));
	}
	
	public List<BasicNameValuePair> getParams() {
		return mList;
	}
}
