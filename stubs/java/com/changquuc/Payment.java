package com.changquuc;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's billing: no payment can be taken, so every order is answered
 * unpaid.
 */
public class Payment {
    private static final String TAG = "Payment";
    private static final Payment instance = new Payment();

    public interface Listener {
        void onPayResult(JSONObject result);
    }

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, JSONObject order, Listener listener) throws JSONException {
        Log.d(TAG, "pay " + order);
        listener.onPayResult(new JSONObject().put("paid", false).put("order", order));
    }
}
