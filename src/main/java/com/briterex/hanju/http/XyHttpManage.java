package com.briterex.hanju.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.tools.CheckNetState;
import com.briterex.hanju.ttkvod.HanJuApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the request managers: one Volley queue for the app, answers delivered on the main
 * thread. The typed calls parse each body into the given class (HanJuVodConfig.pareData); the
 * cached calls first answer with the copy kept under their key (isCache true), then ask the
 * server.
 */
public class XyHttpManage {

	/**
	 * Set by HanJuApplication.onCreate, before any getInstance() (public so that it can).
	 */
	public static HanJuApplication mApplication;

	private static RequestQueue requestQueue;
	private static Context queueContext;
	private static Handler mainHandler;

	public XyHttpManage(HanJuApplication application) {
		if (application != null) {
			mApplication = application;
		}
	}

	private static Context getContext() {
		return mApplication != null ? mApplication : HanJuApplication.getInstance();
	}

	/**
	 * Rebuilt when the application changes (a new process or test).
	 */
	protected static synchronized RequestQueue getRequestQueue() {
		Context context = getContext();
		if (requestQueue == null || queueContext != context) {
			if (requestQueue != null) {
				requestQueue.stop();
			}
			requestQueue = Volley.newRequestQueue(context);
			queueContext = context;
		}
		return requestQueue;
	}

	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public boolean checkNetState() {
		Context context = getContext();
		return context != null && CheckNetState.isNetworkAvailable(context);
	}

	public XiangYueStringRequest getStringRequest(String url, OnHttpResponseListener listener) {
		return getStringRequest(Method.GET, url, listener);
	}

	/**
	 * method is a Volley Request.Method (0 GET, 1 POST); the raw body goes to onSucces.
	 */
	public XiangYueStringRequest getStringRequest(int method, final String url,
			final OnHttpResponseListener listener) {
		return new XiangYueStringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (listener != null) {
					listener.onSucces(response, false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (listener != null) {
					listener.onError(errorText(error));
				}
			}
		});
	}

	/**
	 * Without a network the listener (when given) hears onNetDisconnect and nothing is sent.
	 */
	public void requestHttp(XiangYueStringRequest request, OnHttpResponseListener listener) {
		if (!checkNetState()) {
			if (listener != null) {
				listener.onNetDisconnect();
			}
			return;
		}
		getRequestQueue().add(request);
	}

	/**
	 * The copy kept under cacheKey (if any) answers first with isCache true; then the request goes
	 * out as requestHttp. An empty key keeps nothing.
	 */
	public void requestCacheHttp(XiangYueStringRequest request, final OnHttpResponseListener listener,
			String cacheKey) {
		if (!TextUtils.isEmpty(cacheKey) && listener != null) {
			final String cache = HanJuVodConfig.getCache(cacheKey);
			if (!TextUtils.isEmpty(cache)) {
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						listener.onSucces(cache, true);
					}
				});
			}
		}
		requestHttp(request, listener);
	}

	public <T> void requestGetHttp(Class<T> classOfT, String url, OnHttpResponseListener listener) {
		requestGetHttp(classOfT, url, false, listener);
	}

	/**
	 * needCache keeps the answer under the url and answers from it first next time.
	 */
	public <T> void requestGetHttp(Class<T> classOfT, String url, boolean needCache,
			OnHttpResponseListener listener) {
		String cacheKey = needCache ? url : "";
		OnHttpResponseListener parseListener = getParseListener(classOfT, cacheKey, listener);
		requestCacheHttp(getStringRequest(Method.GET, url, parseListener), parseListener, cacheKey);
	}

	public <T> void requestGetCacheHttp(Class<T> classOfT, String url, OnHttpResponseListener listener) {
		requestGetHttp(classOfT, url, true, listener);
	}

	/**
	 * A form POST of params (values as strings).
	 */
	public <T> void requestPostHttp(Map<String, Object> params, Class<T> classOfT, String url,
			OnHttpResponseListener listener) {
		OnHttpResponseListener parseListener = getParseListener(classOfT, "", listener);
		XiangYueStringRequest request = getStringRequest(Method.POST, url, parseListener);
		Map<String, String> form = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				form.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
			}
		}
		request.setParams(form);
		requestHttp(request, parseListener);
	}

	/**
	 * Parses the raw body into classOfT (kept under cacheKey when not empty) before passing it on.
	 */
	protected <T> OnHttpResponseListener getParseListener(final Class<T> classOfT, final String cacheKey,
			final OnHttpResponseListener listener) {
		return new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				T data;
				try {
					data = HanJuVodConfig.pareData(cacheKey, String.valueOf(response), classOfT);
				} catch (Exception e) {
					e.printStackTrace();
					data = null;
				}
				if (listener == null) {
					return;
				}
				if (data == null) {
					listener.onError("parse " + classOfT.getSimpleName() + " error");
				} else {
					listener.onSucces(data, isCache);
				}
			}

			@Override
			public void onError(String error) {
				if (listener != null) {
					listener.onError(error);
				}
			}

			@Override
			public void onNetDisconnect() {
				if (listener != null) {
					listener.onNetDisconnect();
				}
			}
		};
	}

	static String errorText(VolleyError error) {
		if (error.networkResponse != null) {
			return "HTTP " + error.networkResponse.statusCode;
		}
		String message = error.getMessage();
		if (error.getCause() != null && TextUtils.isEmpty(message)) {
			message = error.getCause().toString();
		}
		return TextUtils.isEmpty(message) ? error.getClass().getSimpleName() : message;
	}
}
