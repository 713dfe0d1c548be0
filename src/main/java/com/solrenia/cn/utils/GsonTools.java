/*
 * Parses a JSON object string into a generic Map with Gson; nested values become Maps and Lists,
 * and numbers come back as Double.
 */
package com.solrenia.cn.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonTools {

	/**
	 * JSON 对象转成 Map，嵌套的对象和数组分别是 Map 和 List。
	 */
	public static Map<String, Object> getMapData(String json) {
		return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
	}
}
