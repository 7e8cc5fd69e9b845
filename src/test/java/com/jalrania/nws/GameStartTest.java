/*
 * Checks that agreeing to consent brings up the loading screen and starts the engine, then drives
 * that screen through the JSBridge calls the page script makes. Each test starts with Game.start,
 * so the consent dialog is already answered. Assertions that follow bridge calls come after idling
 * the main looper, so work queued there has run.
 */
package com.jalrania.nws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void agreeShowsTheLoadingScreenAndRunsTheEngine() {
        MainActivity activity = Game.start().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertSame(activity, JSBridge.getMainActivity());
        assertEquals("1", JSBridge.getChannel());
        // The engine log must hold exactly the two options, in the order startGame sets them, and
        // then init, with no script run yet.
        assertEquals("[option gameUrl=" + BuildConfig.INDEX_URL + ", option localize=" + BuildConfig.LOCALIZE + ", init]",
                ShadowLog.getLogsForTag("GameEngine").stream().map(log -> log.msg).collect(Collectors.toList()).toString());
        assertSame(activity.engine.getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void pageScriptDrivesTheLoadingScreen() throws Exception {
        Game.start();
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        TextView tips = splash.findViewById(R.id.tips);
        TextView percent = splash.findViewById(R.id.percent);

        // 42.9 is shown as "42%", so the fraction is cut off rather than rounded.
        JSBridge.loading(42.9);
        JSBridge.setTips(new JSONArray().put("tip one").put("tip two"));
        JSBridge.setFontColor("#FF00FF00");
        JSBridge.bgColor("#FF112233");
        JSBridge.showTextInfo(false);
        Game.idle();
        assertEquals("42%", percent.getText().toString());
        assertEquals("tip one", tips.getText().toString());
        assertEquals(0xFF00FF00, tips.getCurrentTextColor());
        assertEquals(0xFF00FF00, percent.getCurrentTextColor());
        assertEquals(0xFF112233, ((ColorDrawable) splash.findViewById(R.id.splash).getBackground()).getColor());
        assertEquals(View.GONE, percent.getVisibility());
        // Three seconds is TIP_MILLIS, so the repeating nextTip has moved on to the second tip;
        // with two tips the index then wraps back to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("tip two", tips.getText().toString());

        // A list holding only null leaves the last shown tip in place.
        JSBridge.setTips(new JSONArray().put((Object) null));
        Game.idle();
        assertEquals("tip two", tips.getText().toString());
        JSBridge.setFontColor("no colour");
        // The bad colour string fails only when the looper runs, so the exception surfaces from
        // idle and not from the bridge call.
        assertThrows(IllegalArgumentException.class, Game::idle);

        JSBridge.hideSplash();
        Game.idle();
        assertFalse(splash.isShowing());
    }
}
