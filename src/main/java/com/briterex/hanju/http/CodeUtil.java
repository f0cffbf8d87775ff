package com.briterex.hanju.http;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The protocol's encoding of payloads and ids: the UTF-8 bytes XOR the key bytes (the key
 * repeated), in Base64. The server encodes with the same key that the caller decodes with.
 */
public class CodeUtil {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String encode(String key, String text) {
		if (text == null) {
			return "";
		}
		return Base64.encodeToString(xor(key, text.getBytes(UTF_8)), Base64.NO_WRAP);
	}

	/**
	 * "" when data is empty or not Base64.
	 */
	public static String decode(String key, String data) {
		if (data == null || data.length() == 0) {
			return "";
		}
		try {
			return new String(xor(key, Base64.decode(data.trim(), Base64.DEFAULT)), UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	private static byte[] xor(String key, byte[] bytes) {
		byte[] k = key == null ? new byte[0] : key.getBytes(UTF_8);
		if (k.length == 0) {
			return bytes;
		}
		byte[] out = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			out[i] = (byte) (bytes[i] ^ k[i % k.length]);
		}
		return out;
	}
}
