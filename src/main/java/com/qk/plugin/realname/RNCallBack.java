/*
 * Receives the verification outcome: server JSON on success, or null when the request throws.
 */
package com.qk.plugin.realname;

import org.json.JSONObject;

public interface RNCallBack {
	void onResult(JSONObject result);
}
