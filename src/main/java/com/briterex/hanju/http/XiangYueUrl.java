package com.briterex.hanju.http;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.file.RootFile;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every server address: the base address setting + "app" + appid + "/index.php?c=..&a=..",
 * followed by the common parameters and the call's own, URL-encoded.
 */
public class XiangYueUrl {

	private static String device;

	/**
	 * A fresh map holding the common parameters: uid, version, os and device.
	 */
	public static Map<String, Object> getParamsMap() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("uid", HanJuVodConfig.getUserId());
		map.put("version", HanJuVodConfig.version);
		map.put("os", "android");
		map.put("device", getDevice());
		return map;
	}

	/**
	 * The action with the common parameters. "/index.php?c=a&a=b", "?c=a&a=b", "/?c=a&a=b" and
	 * "index.php?c=a&a=b" give the same address.
	 */
	public static String getActionUrl(int appid, String action) {
		return getParamActionUrl(appid, action, null);
	}

	public static String getActionUrl(int appid, String action, Map<String, Object> params) {
		return getParamActionUrl(appid, action, params);
	}

	/**
	 * params may be null; its values win over the common ones of the same name.
	 */
	public static String getParamActionUrl(int appid, String action, Map<String, Object> params) {
		Map<String, Object> all = getParamsMap();
		if (params != null) {
			all.putAll(params);
		}
		StringBuilder url = new StringBuilder(HanJuVodConfig.getBaseUrl());
		url.append("app").append(appid).append('/').append(normalise(action));
		for (Map.Entry<String, Object> entry : all.entrySet()) {
			url.append('&').append(encode(entry.getKey())).append('=')
					.append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
		}
		return url.toString();
	}

	static String normalise(String action) {
		String a = action == null ? "" : action.trim();
		while (a.startsWith("/")) {
			a = a.substring(1);
		}
		if (a.startsWith("index.php")) {
			a = a.substring("index.php".length());
		}
		if (!a.startsWith("?")) {
			a = "?" + a;
		}
		return "index.php" + a;
	}

	private static String getDevice() {
		if (device == null) {
			device = RootFile.md5(HanJuVodConfig.getMacAddr(false));
		}
		return device;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
