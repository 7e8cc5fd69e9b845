package com.jalrania.nws;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The loading screen over the game while the page script loads: tips shown in turn, the loaded
 * percent, and the colours the page script sets.
 */
public class SplashDialog extends Dialog {
    /**
     * Delay between tips; GameStartTest waits 3 s for the second tip.
     */
    private static final long TIP_MILLIS = 3000;
    private final TextView tipsView;
    private final TextView percentView;
    private String[] tips = new String[0];
    private int tipIndex;

    /**
     * Shows the next tip, and while the dialog shows, the one after it a few seconds later.
     */
    private final Runnable nextTip = new Runnable() {
        @Override
        public void run() {
            // An empty list keeps the current text and schedules nothing.
            if (tips.length == 0) {
                return;
            }
            tipsView.setText(tips[tipIndex]);
            // Wraps around: with two tips the index goes 0, 1, 0.
            tipIndex = (tipIndex + 1) % tips.length;
            // Stops rescheduling once the dialog is gone.
            if (isShowing()) {
                tipsView.postDelayed(this, TIP_MILLIS);
            }
        }
    };

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_splash);
        // Back cannot close the loading screen; only dismissSplash does.
        setCancelable(false);
        tipsView = findViewById(R.id.tips);
        percentView = findViewById(R.id.percent);
    }

    public void setTips(String[] tips) {
        this.tips = tips;
        tipIndex = 0;
        // Drops the pending run so that a second setTips does not start a second, faster loop.
        tipsView.removeCallbacks(nextTip);
        // The first tip shows at once; the rest follow every TIP_MILLIS.
        nextTip.run();
    }

    public void setPercent(int percent) {
        // Takes an int, so 42.9 from the page script shows as "42%".
        percentView.setText(percent + "%");
    }

    public void setFontColor(int color) {
        tipsView.setTextColor(color);
        percentView.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        findViewById(R.id.splash).setBackgroundColor(color);
    }

    public void showTextInfo(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        tipsView.setVisibility(visibility);
        percentView.setVisibility(visibility);
    }

    public void dismissSplash() {
        // Removed first so that no queued run changes the text after dismissal.
        tipsView.removeCallbacks(nextTip);
        dismiss();
    }
}
