/*
 * Base response listener that prints errors to standard output and does nothing on a network
 * disconnect.
 */
package com.briterex.hanju.http;

public abstract class AbstractHttpRepsonse implements OnHttpResponseListener {

	public  void onError(String error){
		System.out.println("error = " + error);
	}

	@Override
	public void onNetDisconnect() {
		
	}

}
