package com.briterex.hanju.http;

/**
 * The answer of one request: the parsed body (isCache when it is the stored copy), the error text,
 * or no network.
 */
public interface OnHttpResponseListener {

	void onSucces(Object response, boolean isCache);

	void onError(String error);

	void onNetDisconnect();
}
