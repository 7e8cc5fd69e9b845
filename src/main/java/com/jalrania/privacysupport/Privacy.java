/*
 * Gates an activity behind a stored agreement flag, one per protocol type. check reads the boolean
 * under protocolType in the "sp_privacy" preferences and calls onAgree at once when it is set.
 * Otherwise it builds a ProtocolRequestCallback and passes it to callPrivacyInfo, which loads the
 * content on the calling thread and hands it back so a PrivacyDialog can be shown. The flag is
 * written either here, when the protocol is reported closed, or by the dialog's agree button under
 * the result's name.
 */
package com.jalrania.privacysupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class Privacy {
    public static final String SP_PRIVACY = "sp_privacy";

    private final Activity           activity;
    private       String           protocolType;


    public String getProtocolType() {
        return protocolType;
    }

    public Privacy(@NonNull Activity activity,String protocolType) {
        this.activity = activity;
        this.protocolType = protocolType;
    }

    public void check(@NonNull final PrivacyCallback callback) {
        SharedPreferences sp = activity.getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE);
        // A missing key reads as false, so the first call for a type always goes on to load the
        // content.
        boolean           agreed = sp.getBoolean(protocolType, false);
        if (agreed) {
            callback.onAgree();
            return;
        }

        ProtocolRequestCallback proCallback = new ProtocolRequestCallback() {
            @Override
            public void onProtocolClose() {
                SharedPreferences sp = activity.getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE);
                // Writes the same key check reads, so later check calls skip straight to onAgree.
                sp.edit().putBoolean(protocolType, true).apply();
                callback.onAgree();
            }

            @Override
            public void onCallbackProtocolResult(@NonNull final ProtocolResult mResult) {

                // Posts to the UI thread so the dialog is built and shown there even if this
                // callback runs on another thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PrivacyDialog.Builder().activity(activity).protocolResult(mResult).callback(callback).build().show();
                    }
                });
            }

            @Override
            public void onFail(int code, @NonNull String mMessage) {

            }

            @NonNull
            @Override
            public String getProtocolType() {
                return protocolType;
            }
        };
        callPrivacyInfo(proCallback, true);
    }

    /**
     * Gets the result with ProtocolResult.obtain for the callback's type and delivers it
     * synchronously; a type matching no constant yields null here.
     */
    private void callPrivacyInfo(@NonNull final ProtocolRequestCallback callback, boolean failRetry) {
        ProtocolResult mProResult = ProtocolResult.obtain(callback.getProtocolType());
        callback.onCallbackProtocolResult(mProResult);
    }


    /**
     * With failRetry set, a non-cancelable dialog shows msg and its button reloads; otherwise the
     * failure goes to onFail with code -1.
     */
    private void handleFail(@NonNull final ProtocolRequestCallback callback, final @NonNull String msg, final boolean failRetry) {
        if (failRetry) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                            .setTitle("请重试")
                            .setMessage(msg)
                            .setCancelable(false)
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retries with failRetry still true, so every further failure
                                    // brings the dialog back again.
                                    callPrivacyInfo(callback, true);
                                }
                            })
                            .show();
                }
            });
        } else {
            callback.onFail(-1, msg);
        }

    }
}
