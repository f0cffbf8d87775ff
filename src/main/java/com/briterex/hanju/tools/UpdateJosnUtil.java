package com.briterex.hanju.tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the update file {"version":int,"type":int,"desc":"","surl":"","rurl":""}: version and type
 * as Integer, the rest as String ("" when absent).
 */
public class UpdateJosnUtil {

	public static Map<String, Object> getUpdateData(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("version", object.getInt("version"));
		map.put("type", object.optInt("type", 1));
		map.put("desc", object.optString("desc", ""));
		map.put("surl", object.optString("surl", ""));
		map.put("rurl", object.optString("rurl", ""));
		return map;
	}
}
