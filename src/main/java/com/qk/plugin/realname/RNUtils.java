package com.qk.plugin.realname;

import android.app.Activity;

import com.changquuc.utility.AppConfig;
import com.quickjoy.lib.jkhttp.Response;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class RNUtils {

	/**
	 * Lower-case hex MD5 of the "key=value" pairs sorted by key and joined with "&".
	 */
	public static String generateSign(HashMap<String, String> params) throws NoSuchAlgorithmException {
		StringBuilder plain = new StringBuilder();
		// TreeMap sorts the keys, so HashMap order has no effect: {b=2, a=1} gives "a=1&b=2".
		for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
			if (plain.length() > 0) {
				plain.append('&');
			}
			plain.append(param.getKey()).append('=').append(param.getValue());
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
		// BigInteger drops leading zero bytes; %032x pads the result back to 32 hex digits.
		return String.format("%032x", new BigInteger(1, md5));
	}

	/**
	 * Form-POSTs the params to the SDK server and returns its JSON answer; any failure throws.
	 */
	public static JSONObject getURL(Activity activity, HashMap<String, String> params) throws Exception {
		// The server is whatever serverUrl holds in AppConfig; the tests point it at a local
		// server.
		return new JSONObject(Response.post(AppConfig.getInstance().getConfigValue("serverUrl"), params).asString());
	}
}
