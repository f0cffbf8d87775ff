package com.briterex.hanju.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app; callers derive their own settings with newBuilder().
 */
public class OkHttpClientManager {

	private static OkHttpClient okHttpClient;

	public static synchronized OkHttpClient getOkHttpClient() {
		if (okHttpClient == null) {
			okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return okHttpClient;
	}
}
