/*
 * Runs the app from its launcher splash screen to MainActivity's first-run consent, against a
 * local SDK server that answers with a fixed real-name config.
 */
package com.jalrania.nws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.changquuc.GameSplashActivity;
import com.changquuc.server.SdkServer;
import com.changquuc.utility.AppConfig;
import com.jalrania.privacysupport.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start run (README): the app from its launcher activity, with the SDK server stand-in and
 * the log on the console.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashEndsAndMainActivityAsksForConsent() throws Exception {
        // Sends the log to the console for this run; it is reset in finally so later tests stay
        // quiet.
        ShadowLog.stream = System.out;
        SdkServer server = new SdkServer("{\"switch\":\"1\",\"mustRNCheck\":\"1\",\"inputrlTips\":\"请完成实名认证\","
                + "\"realname\":{\"loginTips\":\"未成年人仅可在周五、周六、周日和法定节假日20时至21时游戏\"},\"holiday\":[],\"unholiday\":[]}");
        // Points the SDK's server URL at the local server, so any request made during startup
        // reaches it.
        AppConfig.getInstance().addConfigValue("serverUrl", server.getUrl());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Waiting SPLASH_MILLIS lets the delayed onSplashStop run, which must start
            // MainActivity and finish the splash.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GameSplashActivity.SPLASH_MILLIS));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());

            // Launched with the intent the splash sent; with no consent stored yet, the privacy
            // dialog comes up instead of the game.
            Robolectric.buildActivity(MainActivity.class, next).setup();
            assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        } finally {
            // The server stops even when an assertion fails.
            server.stop();
            ShadowLog.stream = null;
        }
    }
}
