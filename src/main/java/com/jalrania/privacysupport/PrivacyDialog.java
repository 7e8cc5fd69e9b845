/*
 * Non-cancelable dialog that shows a protocol's HTML content with refuse and agree buttons.
 * Builder collects the activity, result and callback, and build passes them to the private
 * constructor. Refusing dismisses the dialog and finishes the host activity. Agreeing saves a true
 * flag in the "sp_privacy" preferences under the result's name, then calls onAgree. show resizes
 * the window relative to the display once the base show has run.
 */
package com.jalrania.privacysupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrania.nws.R;

public class PrivacyDialog extends AlertDialog {

    private final Activity activity;
    private final ProtocolResult protocolResult;
    private final PrivacyCallback callback;


    private PrivacyDialog(@NonNull Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        protocolResult = builder.result;
        callback = builder.callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        // Clears the default window background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button refuseButton = findViewById(R.id.refuse);
        final Button agreeButton = findViewById(R.id.agree);
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With cancelling disabled, finishing the activity is the only exit other than
                // agreeing.
                activity.finish();
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SharedPreferences sp = activity.getSharedPreferences(Privacy.SP_PRIVACY, Context.MODE_PRIVATE);
                // The key is the result name, which for results from ProtocolResult.obtain equals
                // the type key that Privacy.check reads.
                sp.edit().putBoolean(protocolResult.getName(), true).apply();
                // The callback may be left unset in the Builder, so it is checked before use.
                if (callback != null) {
                    callback.onAgree();
                }

            }
        });
        initContentTv();
    }

    private void initContentTv() {
        TextView contentTv = findViewById(R.id.content);
        // Content is parsed as HTML; the policy and third types carry an empty string, which
        // leaves the view empty.
        contentTv.setText(Html.fromHtml(protocolResult.getContent()));
    }

    @Override
    public void show() {
        // super.show runs first so the dialog and its window exist; the size set afterwards
        // overrides the layout's default.
        super.show();
        Window window = getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait takes 80% of the width and 60% of the height: a 1080x1920 display gives 864
            // by 1152 pixels.
            p.width = (int) (d.getWidth() * 0.8);
            p.height = (int) (d.getHeight() * 0.6);
        } else {
            // Landscape bases both sides on the shorter height: a 1920x1080 display gives 864 by
            // 972 pixels.
            p.width = (int) (d.getHeight() * 0.8);
            p.height = (int) (d.getHeight() * 0.9);
        }
        window.setAttributes(p);
        // Clearing FLAG_ALT_FOCUSABLE_IM removes its inversion of the window's focusability toward
        // the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * build copies the fields without checks; the dialog needs activity and result, while callback
     * may stay null.
     */
    public static final class Builder {
        private Activity activity;
        private PrivacyCallback callback;
        private ProtocolResult result;

        public Builder() {
        }

        public Builder activity(Activity val) {
            activity = val;
            return this;
        }

        public Builder callback(PrivacyCallback val) {
            callback = val;
            return this;
        }

        public Builder protocolResult(ProtocolResult val) {
            result = val;
            return this;
        }

        public PrivacyDialog build() {
            return new PrivacyDialog(this);
        }
    }
}
