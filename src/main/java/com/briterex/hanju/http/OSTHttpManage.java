/*
 * Builds requests for the OST and MV endpoints, parses each response into an entity and forwards
 * it to the caller's OnHttpResponseListener. Each public method follows the same path: fill the
 * map from XiangYueUrl.getParamsMap, build the URL, and wrap the caller's listener in an adapter.
 * The adapter parses on success and passes errors and disconnects straight through. The request
 * from getStringRequest then goes to the inherited requestCacheHttp, or requestHttp for the signed
 * parse call. The URL is also handed to pareData and requestCacheHttp; the list methods do so only
 * for page 1 and pass an empty string otherwise.
 */
package com.briterex.hanju.http;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.MusicSource;
import com.briterex.hanju.entity.MvDetali;
import com.briterex.hanju.entity.MvList;
import com.briterex.hanju.entity.OSTDetail;
import com.briterex.hanju.entity.OSTList;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.ttkvod.HanJuApplication;

import java.util.Map;

public class OSTHttpManage extends XyHttpManage {

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static OSTHttpManage mOSTHttpManage;

	/**
	 * Builds the instance on the first call from the inherited mApplication, so that field must be
	 * set before then; later calls return the same object even if mApplication has changed.
	 */
	public static OSTHttpManage getInstance() {
		if (mOSTHttpManage == null) {
			mOSTHttpManage = new OSTHttpManage(mApplication);
		}
		return mOSTHttpManage;
	}
	
	/**
	 * Public, so callers can also build a separate instance that bypasses the shared one.
	 */
	public OSTHttpManage(HanJuApplication application) {
		super(application);
	}

	/**
	 * Only the first page is cached.
	 */
	public void ostList(final int page, final int order, final OnHttpResponseListener listener) {
		Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
		parmaMap.put("page", page);
		parmaMap.put("order", order);
		// The OST endpoints use app id 11 and getParamActionUrl, while the MV endpoints further
		// down use app id 13 and getActionUrl.
		final String url = XiangYueUrl
				.getParamActionUrl(11, "index.php?c=ost&a=list", parmaMap);
		OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean istips) {
				try {
					// For page 1 the URL is passed to pareData; for page 2 or later an empty
					// string is passed instead, matching the caching rule in the doc comment
					// above.
					OSTList ostList = HanJuVodConfig.pareData(page == 1 ? url : "", String.valueOf(response), OSTList.class);
					if (listener != null) {
						listener.onSucces(ostList, istips);
					}
				} catch (Exception e) {
					// Any exception while parsing reaches the caller as this fixed message, and
					// the stack trace is printed after it.
					listener.onError("parse OSTList error");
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
		XiangYueStringRequest stringRequest = getStringRequest(url,
				onHttpResponseListener);
		// Uses the same page test as the parse step, so requestCacheHttp gets the URL only for
		// page 1.
		requestCacheHttp(stringRequest, onHttpResponseListener , page == 1 ? url : "");
		
	}

	public void ostInfo(final int ost_id, final int flag,
			final OnHttpResponseListener listener) {
		Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
		parmaMap.put("ost_id", ost_id);
		parmaMap.put("flag", flag);
		final String url = XiangYueUrl.getParamActionUrl(11,
				"index.php?c=ost&a=item", parmaMap);
		OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean isTips) {
				try {
					// Detail calls always pass the URL, so each ost_id and flag pair is handled
					// under its own URL.
					OSTDetail ostDetail = HanJuVodConfig.pareData(url, String.valueOf(response), OSTDetail.class);
					if (listener != null) {
						listener.onSucces(ostDetail, isTips);
					}
				} catch (Exception e) {
					listener.onError("parse OSTDetail error");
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
		XiangYueStringRequest stringRequest = getStringRequest(url,
				onHttpResponseListener);
		requestCacheHttp(stringRequest, onHttpResponseListener , url);
		
	}
	
	/**
	 * Signed request; the response body is encoded and decoded before parsing.
	 */
	public void parseMusic(final int playType, int songId,final OnHttpResponseListener listener) {
		Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
		parmaMap.put("id", songId);
		long currentTimeMillis = System.currentTimeMillis();
		// Seconds since the epoch, cast to int; the value stays correct only while it is below
		// 2,147,483,647.
		int ct = (int) (currentTimeMillis / 1000);
		// The signature hashes songId, ct and a fixed suffix joined by bars, for example
		// "42|1700000000|" followed by the suffix for song 42.
		String sign = RootFile.md5(songId + "|" + ct + "|SIGN_SALT_PLACEHOLDER");
		parmaMap.put("ct", ct);
		parmaMap.put("sign", sign);
		// playType 1 selects the music action with app id 12; any other value selects the mv
		// action with app id 14.
		String action = playType == 1 ? "/index.php?c=parse&a=music" : "/index.php?c=parse&a=mv";
		int appid = playType == 1 ? 12 : 14;
		final String url = XiangYueUrl.getParamActionUrl(appid, action, parmaMap);
		
		OnHttpResponseListener sourceListener = new OnHttpResponseListener() {

			@Override
			public void onSucces(Object response, boolean isTips) {
				// The body is decoded before the try block, so an exception thrown by decode is
				// not turned into an onError call here.
				String s = CodeUtil.decode("DECODE_KEY_PLACEHOLDER", String.valueOf(response));
				try {
					// Unlike the other parsers, this one passes an empty string rather than the
					// URL as the first argument.
					MusicSource data = HanJuVodConfig.pareData("", String.valueOf(s),MusicSource.class);
					// A null result shows a message, but the null is still forwarded to the
					// listener below.
					if(data == null)
					{
						HanJuVodConfig.showMsg("解析数据失败");
					}
					if (listener != null) {
						listener.onSucces(data, isTips);
					}
				} catch (Exception e) {
					listener.onError("parse MusicSource error");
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
		XiangYueStringRequest stringRequest = getStringRequest(url,
				sourceListener);
		// Sent through requestHttp with no cache argument; the URL carries ct and sign, so it
		// changes from one second to the next.
		requestHttp(stringRequest, sourceListener);
		
	}
	
	public void mvList(final int page, final int order,
			final OnHttpResponseListener listener) {
		Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
		parmaMap.put("page", page);
		parmaMap.put("order", order);
		// MV endpoints pass the parameter map to getActionUrl under app id 13.
		final String url = XiangYueUrl.getActionUrl(13,
				"index.php?c=mv&a=list", parmaMap);
		
		OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean istips) {
				try {
					// Same first-page rule as ostList: the URL is passed only when page is 1.
					MvList mvList = HanJuVodConfig.pareData(page == 1 ? url : "", 
							String.valueOf(response),MvList.class);
					if (listener != null) {
						listener.onSucces(mvList, istips);
					}
				} catch (Exception e) {
					listener.onError("parse mvList error");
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
		
		XiangYueStringRequest stringRequest = getStringRequest(url,
				onHttpResponseListener);
		requestCacheHttp(stringRequest, onHttpResponseListener , page == 1 ? url : "");
	}

	public void mvInfo(final int id,
			final OnHttpResponseListener listener) {
		Map<String, Object> parmaMap = XiangYueUrl.getParamsMap();
		parmaMap.put("id", id);
		final String url = XiangYueUrl.getActionUrl(13,
				"index.php?c=mv&a=item", parmaMap);
		
		OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
			
			@Override
			public void onSucces(Object response, boolean istips) {
				try {
					MvDetali mvDetali = HanJuVodConfig.pareData(url, String.valueOf(response), MvDetali.class);
					if (listener != null) {
						listener.onSucces(mvDetali, istips);
					}
				} catch (Exception e) {
					listener.onError("parse mvDetali error");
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
		
		XiangYueStringRequest stringRequest = getStringRequest(url,
				onHttpResponseListener);
		// Every MV id is handled under its own full URL.
		requestCacheHttp(stringRequest, onHttpResponseListener , url);
	}
	
}
