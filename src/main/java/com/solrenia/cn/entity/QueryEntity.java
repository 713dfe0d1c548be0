/*
 * Plain holder for four search filters (style, function, layer, country); each starts as an empty
 * string, so a field never set reads as "" rather than null.
 */
package com.solrenia.cn.entity;

public class QueryEntity {
	
	private String mStyle = "";
	private String mFunction = "";
	private String mLayer = "";
	private String mCountry = "";
	
	public String getmStyle() {
		return mStyle;
	}
	public void setmStyle(String mStyle) {
		this.mStyle = mStyle;
	}
	public String getmFunction() {
		return mFunction;
	}
	public void setmFunction(String mFunction) {
		this.mFunction = mFunction;
	}
	public String getmLayer() {
		return mLayer;
	}
	public void setmLayer(String mLayer) {
		this.mLayer = mLayer;
	}
	public String getmCountry() {
		return mCountry;
	}
	public void setmCountry(String mCountry) {
		this.mCountry = mCountry;
	}

	
}
