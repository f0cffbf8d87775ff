package com.briterex.hanju.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley string request whose POST form comes from setParams; a body without a charset is read
 * as UTF-8. Volley's own cache is off: the managers keep their copies in the preferences.
 */
public class XiangYueStringRequest extends StringRequest {

	private Map<String, String> params = new HashMap<String, String>();

	public XiangYueStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		setShouldCache(false);
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
	}

	public void setParams(Map<String, String> params) {
		this.params = params == null ? new HashMap<String, String>() : params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}
}
