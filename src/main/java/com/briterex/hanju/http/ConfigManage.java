/*
 * Sends the app's config, version, launch, hot-search, ad and page-fetch requests. Most methods
 * wrap the caller's listener in an inner listener, build a string request with getStringRequest,
 * and pass it to the parent's requestHttp or requestCacheHttp. The inner listener parses the raw
 * text into an entity with HanJuVodConfig.pareData. Some methods also store that entity and its
 * raw text in HanJuVodConfig, where other code reads them. Two methods instead fetch a page
 * directly, one with AndroidHttpClient on a new thread and one with OkHttp. Both return the
 * status, headers and URL-encoded body inside a ParseRespone.
 */
package com.briterex.hanju.http;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.briterex.hanju.ad.AdConfig;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.download.OkHttpClientManager;
import com.briterex.hanju.entity.AdPush;
import com.briterex.hanju.entity.DynamicConfig;
import com.briterex.hanju.entity.Examine;
import com.briterex.hanju.entity.HotMovie;
import com.briterex.hanju.entity.Launch;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.tools.UpdateJosnUtil;
import com.briterex.hanju.ttkvod.HanJuApplication;
import com.briterex.hanju.ttkvod.info.ParseWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManage extends XyHttpManage {
	
	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static ConfigManage mConfigManage;
	
	/**
	 * Builds the instance from whatever the inherited mApplication holds at the first call; later
	 * calls return the same object.
	 */
	public static ConfigManage getInstance() {
		if (mConfigManage == null) {
			mConfigManage = new ConfigManage(mApplication);
		}
		return mConfigManage;
	}

	public ConfigManage(HanJuApplication mApplication) {
		super(mApplication);
	}
	
	
	
	/**
	 *获取config
	 */
	public void reuqestConfig( final AbstractHttpRepsonse listener) {
		
		// The request's own listener does the parsing and storing; the caller's listener only gets
		// the parsed DynamicConfig or an error message.
		XiangYueStringRequest configRequest = getStringRequest(
				Method.GET, HanJuVodConfig.getConfigUrl(),
				new OnHttpResponseListener() {
					
					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							
							// The raw text is parsed, stored as the live config and saved under
							// the config key. If parsing throws, nothing is stored and the
							// listener gets an error.
							DynamicConfig dynamicConfig = HanJuVodConfig.pareData(
									HanJuVodConfig.getConfigUrl(), (String)response,
									DynamicConfig.class);
							HanJuVodConfig.setDynamicConfig(dynamicConfig);
							HanJuVodConfig.setStringByKey(HanJuVodConfig.getConfigKey(), (String)response);
							System.out.println(dynamicConfig.toString());
							
							if (listener != null) {
								listener.onSucces(dynamicConfig, isCache);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onError("parse config error");
							}
						}
					}
					
					@Override
					public void onNetDisconnect() {
						if (listener != null) {
							listener.onNetDisconnect();
						}
					}
					
					@Override
					public void onError(String error) {
						if (listener != null) {
							listener.onError(error);
						}
					}
				});
		
		// The caller's listener goes to requestHttp directly as well as being wrapped in the
		// request's listener.
		requestHttp(configRequest, listener);
	}
	
	
	
	/**
	 *获取广告config
	 */
	public void reuqestAdConfig( final AbstractHttpRepsonse listener) {
		
		// Same flow as the dynamic config request, but the result is an AdConfig stored with
		// setAdConfig, and its raw text is saved under the ad-config key.
		XiangYueStringRequest configRequest = getStringRequest(
				Method.GET, HanJuVodConfig.getAdConfigUrl(),
				new OnHttpResponseListener() {
					
					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							
							AdConfig adConfig = HanJuVodConfig.pareData(
									HanJuVodConfig.getAdConfigUrl(), (String)response,
									AdConfig.class);
							HanJuVodConfig.setAdConfig(adConfig);
							HanJuVodConfig.setStringByKey(HanJuVodConfig.getAdConfigKey(), (String)response);
							System.out.println("adConfig = " + adConfig.toString());
							
							if (listener != null) {
								listener.onSucces(adConfig, isCache);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onError("parse adConfig error");
							}
						}
					}
					
					@Override
					public void onNetDisconnect() {
						if (listener != null) {
							listener.onNetDisconnect();
						}
					}
					
					@Override
					public void onError(String error) {
						if (listener != null) {
							listener.onError(error);
						}
					}
				});
		
		requestHttp(configRequest, listener);
	}
	
	
	
	
	public void requestVersion() {
		
		// The URL itself is the key for parsing and for saving the raw text below.
		final String url = HanJuVodConfig.getVersionUrl();
		
		// No caller listener: a parsed Examine is stored in HanJuVodConfig and nothing is reported
		// back.
		XiangYueStringRequest request = getStringRequest(
				Method.GET, url,
				new OnHttpResponseListener() {
					
					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							Examine examine = HanJuVodConfig.pareData(
									url, (String)response,
									Examine.class);
							
							HanJuVodConfig.setExamine(examine);
							
							HanJuVodConfig.setStringByKey(url, (String)response);

						} catch (Exception e) {
							// A parse failure happens before either store, so the previous Examine
							// and saved text stay in place.
							e.printStackTrace();
						}
					}

					// Errors and disconnects are only printed.
					@Override
					public void onError(String error) {
						System.out.println("error");
						
					}
					
					@Override
					public void onNetDisconnect() {
						System.out.println("onNetDisconnect");
						
					}
				});
		
		requestHttp(request, null);
	}
	
	
	/**
	 * 启动程序
	 * @param listener
	 */
	public void ttkvodLaunch(final OnHttpResponseListener listener) {
		
		// The same URL string is the parse key and the cache key given to requestCacheHttp at the
		// end.
		final String url = XiangYueUrl.getActionUrl(
				1,
				"?c=index&a=launch");
		
		OnHttpResponseListener  ttkvodLaunchListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
				
					// The Launch is only handed on, not stored; a parse failure reaches the caller
					// as an error message, not a thrown exception.
					Launch launch = HanJuVodConfig.pareData(
							url, (String)response, Launch.class);
					
					if (listener != null) {
						listener.onSucces(launch, isCache);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError("parse launch error");
					}
				}
			}
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}
			
			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		
		XiangYueStringRequest request = getStringRequest(
				Method.GET, url, ttkvodLaunchListener);
		
		requestCacheHttp(request, ttkvodLaunchListener, url);
	}
	
	

	/**
	 * 搜索热门
	 * @param listener
	 */
	public void getHot(final OnHttpResponseListener listener) {
		
		// The fixed string search&cache_data, not the URL, is used both as the parse key and as
		// the cache key below.
		final String url = HanJuVodConfig.getSearchHotUrl();
		
		OnHttpResponseListener  hotListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
				
					// String.valueOf gives the text null for a null response instead of failing a
					// cast.
					HotMovie hotMovie = HanJuVodConfig.pareData(
							"search&cache_data", String.valueOf(response), HotMovie.class);
					
					if (listener != null) {
						listener.onSucces(hotMovie, isCache);
					}
					
				} catch (Exception e) {
					listener.onError("parse HotMovie error");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String error) {
				listener.onError(error);
			}
			
			@Override
			public void onNetDisconnect() {
				listener.onNetDisconnect();
			}
		};
		
		XiangYueStringRequest request = getStringRequest(url, hotListener);
		
		requestCacheHttp(request, hotListener, "search&cache_data");
	}
	
	
	
	/**
	 * 检查新版本 
	 */
	public void requestXyVersion(final OnVersionListener listener) {
		
		// The update address comes from the setting update_url. There is no error or disconnect
		// handling; only a successful response reaches the listener.
		XiangYueStringRequest versionRequest = getStringRequest(
				Method.GET, HanJuVodConfig.getUpdateUrl(),
				new OnHttpResponseListener() {
					
					// Only a JSONException from UpdateJosnUtil is caught, and the listener is
					// called without a null check, so callers must pass one.
					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							
							listener.onSuccess(UpdateJosnUtil
									.getUpdateData((String) response));
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onNetDisconnect() {
					}

					@Override
					public void onError(String error) {
					}
				});
		
		requestHttp(versionRequest, null);
	}

	/**
	 * 解析 url
	 * @param url
	 */
	public void requestParse(String url, final OnHttpResponseListener listener) {

		// The page text is passed on unparsed, with isCache always false.
		XiangYueStringRequest versionRequest = getStringRequest(
				Method.GET, url,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						System.out.println("解析html = " + response);
						try {
							listener.onSucces(response, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNetDisconnect() {
						listener.onNetDisconnect();
					}

					@Override
					public void onError(String error) {
						listener.onError(error);
					}
				});

		// Volley's DefaultRetryPolicy waits 180000 ms at first and allows one retry; with
		// multiplier 1.0 the timeout grows by its own value, so the retry waits 360000 ms.
		versionRequest
				.setRetryPolicy(new DefaultRetryPolicy(
						180000,
						1,
						1.0f));

		// Only the listener wrapped in the request reports back; requestHttp gets null.
		requestHttp(versionRequest, null);
	}


	public void requestIp() {
		// The query string is fixed and no parameters are added to it.
		final String url = "http://ipcheck.vendor.example/?a=iuip";
		XiangYueStringRequest request = getStringRequest(
				Method.GET, url,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						 // isUsaIP becomes true only when the body is exactly succ; any other
						 // body, error or disconnect leaves the flag as it was, so it is never
						 // cleared here.
						 if(String.valueOf(response).equals("succ")) {
							 HanJuVodConfig.isUsaIP = true;
						 }
					}

					@Override
					public void onError(String error) {
					}

					@Override
					public void onNetDisconnect() {
					}
				});

		requestHttp(request, null);
	}


	/**
	 * 推送广告
	 * @param listener
	 */

	public void requestAd(final OnHttpResponseListener listener) {
		// No cache is used here, unlike launch and hot search. The caller's listener is also
		// passed to requestHttp.
		final String url = XiangYueUrl.getActionUrl(6, "?c=other&a=getLastPushTime");
		final  OnHttpResponseListener adListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				try {
					// The parsed AdPush is only forwarded, not stored.
					AdPush adPush = HanJuVodConfig.pareData(
							url, String.valueOf(response), AdPush.class);

					if (listener != null) {
						listener.onSucces(adPush, isCache);
					}

				} catch (Exception e) {
					if (listener != null) {
						listener.onError("parse homeIndex error");
					}
					e.printStackTrace();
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

		XiangYueStringRequest request = getStringRequest(url, adListener);
		requestHttp(request, listener);
	}


	/**
	 * 将输入流按 utf-8 读成字符串
	 *
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {

		try {
			// A null stream returns an empty string without reading.
			if (is != null) {
				StringBuilder sb = new StringBuilder();
				String line;
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "utf-8"));
					// readLine drops each line ending and one \n is appended per line, so a\r\nb
					// becomes a\nb\n, with a final newline even when the input had none.
					while ((line = reader.readLine()) != null) {
						sb.append(line).append("\n");
					}
				} finally {
					// The stream is closed even if reading fails, so callers need not close it.
					is.close();
				}
				return sb.toString();
			} else {
				return "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			// IOExceptions are printed and rethrown; any other exception is printed and the method
			// returns an empty string.
			if (e instanceof IOException) {
				throw (IOException) e;
			}
		}

		return "";

	}

	/**
	 * 获取heads 和获取body ,HttpClient
	 *
	 * @param url
	 * @param json
	 */
	public void requestParseHttp(final String url, final String json,final String postData,
								 final int timeout,final OnHttpResponseListener listener) {

		// All work runs on a new thread, so the listener is called from that thread, not the
		// caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays true unless the status is 200, 301 or 302 and the body was read. It
				// reaches the listener inside ParseRespone.
				boolean networkError = true;
				HttpRequestBase httpRequest = null;

				AndroidHttpClient androidHttpClient;

				int responseCode = 0;
				String body = "";

				Map<String, String> heads = new HashMap<String, String>();

				// A new client is created for every call. It is closed on the postData error path
				// and again after the response is packed.
				androidHttpClient = AndroidHttpClient.newInstance("Android");

				// Empty or null postData means GET. Otherwise postData is parsed into a map and
				// sent as a UTF-8 form body.
				if (TextUtils.isEmpty(postData)) {
					httpRequest = new HttpGet(url);
				} else {
					httpRequest = new HttpPost(url);
					List<NameValuePair> parmas = new ArrayList<NameValuePair>();
					try {
						Map<String, String> bodyMap = ParseWebView
								.toHashMap(postData);
						Iterator ite = bodyMap.keySet().iterator();
						while (ite.hasNext()) {
							String key = (String) ite.next();
							parmas.add(new BasicNameValuePair(key, bodyMap
									.get(key)));
						}

						((HttpPost) httpRequest)
								.setEntity(new UrlEncodedFormEntity(parmas,
										HTTP.UTF_8));

					} catch (Exception e) {
						// Bad postData ends the call here with an error, before any request is
						// sent.
						e.printStackTrace();
						androidHttpClient.close();
						if (listener != null) {
							listener.onError("parse postData error");
						}
						return;
					}

				}

				try {

				    // json holds the request headers; each map entry becomes one header.
				    Map<String, String> headsMap = ParseWebView.toHashMap(json);
					Iterator ite = headsMap.keySet().iterator();
					while (ite.hasNext()) {
						String key = (String) ite.next();
						httpRequest.addHeader(key, headsMap.get(key));

					}

					HttpParams parmars = androidHttpClient.getParams();

					//不转跳
					parmars.setParameter("http.protocol.handle-redirects", false);

					//超时
					parmars.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout*1000);
					// timeout is in seconds: 15 becomes 15000 ms, for both the connect wait and
					// the socket read wait.
					parmars.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout*1000);

					HttpResponse res = androidHttpClient.execute(httpRequest);

					responseCode = res.getStatusLine().getStatusCode();

					// 301 and 302 count as success because redirects are not followed, so the
					// caller receives the redirect's own body and headers, such as Location.
					if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_MOVED_PERMANENTLY || responseCode == HttpStatus.SC_MOVED_TEMPORARILY ) {
						Header header = res.getFirstHeader("Content-Encoding");
						// Only the exact value gzip triggers decompression; any other encoding is
						// read as plain entity text.
						if (header != null && "gzip".equals(header.getValue())) {
							InputStream in = res.getEntity().getContent();
							body = convertStreamToString(new GZIPInputStream(in));
						} else {
							body = EntityUtils.toString(res.getEntity());
						}
						networkError = false;
					}

					// Headers are collected for any status that produced a response. A repeated
					// header name keeps only its last value, and each value is escaped for
					// JavaScript.
					for (int i = 0; i < res.getAllHeaders().length; i++) {
						String value = res.getAllHeaders()[i].getValue();

						heads.put(res.getAllHeaders()[i].getName(),
								StringEscapeUtils.escapeJavaScript(value));

					}
				} catch (Exception e) {
					// If execution fails, the body stays empty and networkError stays true, and
					// the listener is still called below.
					e.printStackTrace();
				}

				try {
					JSONObject headsJsonObject = new JSONObject(heads);

					ParseRespone parseRespone = new ParseRespone();
					parseRespone.setNetworkError(networkError);
					parseRespone.setStatusCode(responseCode);
					// Apostrophes become SPACESYNC, then the text is URL-encoded as UTF-8 and each
					// + is turned back into %20. For example, it's a gives itSPACESYNCs+a and then
					// itSPACESYNCs%20a. A literal + was already encoded as %2B, so it is not
					// touched.
					String bodyString = URLEncoder.encode(body.toString().replaceAll("'","SPACESYNC"),"utf-8");
					parseRespone.setResBody(bodyString.replaceAll("\\+","%20"));
					String headString = URLEncoder.encode(headsJsonObject.toString().replaceAll("'","SPACESYNC"),"utf-8");
					parseRespone.setResHeaders(headString.replaceAll("\\+", "%20"));

					androidHttpClient.close();

					if (listener != null){
						// Network failures also arrive through onSucces; the caller tells them
						// apart by the networkError flag in ParseRespone.
						listener.onSucces(parseRespone, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();



	}

	/**
	 * 获取heads 和获取body , OkHttpClient
	 *
	 * @param url
	 * @param json
	 */
	public void requestParseOkHttp(final String url, String json, final String postData,final int timeout,
								   final OnHttpResponseListener listener) {

		// When the connection check fails, onNetDisconnect fires at once and no request is built.
		if (!checkNetState()){
			if (listener != null){
				listener.onNetDisconnect();
			}
			return;
		}

		try {
			Map<String, String> headsMap = ParseWebView.toHashMap(json);
			Request.Builder builder = new Request.Builder();
			builder.url(url);
			// OkHttp's Headers.of throws on a null name or value, and the catch at the end turns
			// that into onError.
			builder.headers(Headers.of(headsMap));

			if (!TextUtils.isEmpty(postData)) {
				Map<String, String> bodyMap = ParseWebView
						.toHashMap(postData);
				FormBody.Builder bodyBuilder = new FormBody.Builder();
				Iterator ite = bodyMap.keySet().iterator();
				while (ite.hasNext()) {
					String key = (String) ite.next();
					bodyBuilder.add(key, bodyMap.get(key));
				}

				builder.method("POST", bodyBuilder.build());
			}

			OkHttpClient okHttpClient = OkHttpClientManager.getOkHttpClient();
			// The derived client shares the base client's pool, uses the timeout as seconds for
			// connecting only (10 becomes 10000 ms), and does not follow redirects; its other
			// timeouts come from the shared client.
			okHttpClient = okHttpClient.newBuilder().connectTimeout(timeout*1000L,TimeUnit.MILLISECONDS).followRedirects(false).build();

			// enqueue runs the call on OkHttp's dispatcher threads, so both callbacks arrive off
			// the calling thread.
			okHttpClient.newCall(builder.build()).enqueue(
					new okhttp3.Callback() {
						@Override
						public void onResponse(Call call, Response response) throws IOException {

							int code = response.code();

							ParseRespone parseRespone = new ParseRespone();
							// The error flag is cleared only for 200, 301 or 302. For other codes
							// the status code is never set, and the listener still gets onSucces.
							parseRespone.setNetworkError(true);
							if (code == HttpStatus.SC_OK || code == HttpStatus.SC_MOVED_PERMANENTLY || code == HttpStatus.SC_MOVED_TEMPORARILY ) {
								Headers headers = response.headers();
								Map<String, String> headsMap = new HashMap<String, String>();
								for (int i = 0; i < headers.size(); i++) {
									// Unlike the AndroidHttpClient path, header values are not
									// escaped for JavaScript here.
									headsMap.put(headers.name(i),
											headers.value(i));
								}

								String body = response.body().string();
								JSONObject headsJsonObject = new JSONObject(headsMap);

								parseRespone.setNetworkError(false);
								parseRespone.setStatusCode(code);
								// The raw body is also written to body.txt through RootFile before
								// it is encoded.
								RootFile.wirteCacheFiles("body.txt", body, false);

								// Same encoding as the thread-based method: apostrophes become
								// SPACESYNC, the text is URL-encoded as UTF-8, and each + becomes
								// %20.
								parseRespone.setResBody(URLEncoder.encode(body.replaceAll("'", "SPACESYNC"), "utf-8").replaceAll("\\+", "%20"));
								parseRespone.setResHeaders(URLEncoder.encode(headsJsonObject.toString().replaceAll("'", "SPACESYNC"), "utf-8").replaceAll("\\+", "%20"));

							}

							// The body is closed for every code, including codes whose body was
							// never read.
							response.body().close();
							if (listener != null){
								listener.onSucces(parseRespone, false);
							}

						}

						@Override
						public void onFailure(Call call, IOException exception) {

							if (listener != null){
								listener.onError(exception.getMessage());
							}

						}
					});

		} catch (Exception e) {
			// Failures while building the request, such as a bad URL or header map, reach onError
			// on the calling thread.
			e.printStackTrace();
			if (listener != null){
				listener.onError(e.getMessage());
			}
		}
	}



}
