/*
 * Holds four response values in a plain bean: each field has its own getter and setter, with no
 * checks or copying, so a reader gets whatever was last set.
 */
package com.briterex.hanju.http;

/**
 * What a native request made for the parse page returns: status, URL-encoded body and headers.
 */
public class ParseRespone {

	/**
	 * Starts false; no setter touches another field, so this flag and statusCode are set
	 * separately.
	 */
	private boolean networkError;
	private int statusCode;
	private String resBody;
	private String resHeaders;

	public boolean isNetworkError() {
		return networkError;
	}

	public void setNetworkError(boolean networkError) {
		this.networkError = networkError;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getResBody() {
		return resBody;
	}

	public void setResBody(String resBody) {
		this.resBody = resBody;
	}

	public String getResHeaders() {
		return resHeaders;
	}

	public void setResHeaders(String resHeaders) {
		this.resHeaders = resHeaders;
	}
}
