package com.briterex.hanju.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stub server has kept from the app's requests, for the screen tests to check.
 */
public class ServerRecords {

	/** The feedback forms and service messages received, each as its request parameters. */
	public static List<JsonObject> feedback(StubServer server) {
		synchronized (server.getBackend()) {
			return new ArrayList<JsonObject>(server.getBackend().feedback);
		}
	}

	/** The "remind me" records of searches that found nothing (name, type, uid). */
	public static List<JsonObject> searchRecords(StubServer server) {
		synchronized (server.getBackend()) {
			return new ArrayList<JsonObject>(server.getBackend().searchRecords);
		}
	}
}
