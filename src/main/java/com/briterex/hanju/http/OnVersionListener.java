package com.briterex.hanju.http;

import java.util.Map;

/**
 * The update file as a map: version and type (Integer), desc, surl and rurl (String).
 */
public interface OnVersionListener {

	void onSuccess(Map<String, Object> param);
}
