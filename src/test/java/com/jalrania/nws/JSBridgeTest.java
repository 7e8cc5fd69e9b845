/*
 * Calls each bridge entry point the page script uses and checks what reaches the SDK or comes back
 * as script. A fresh game is started before every test, and Game.scripts reads the engine log to
 * see which page script functions ran, in order.
 */
package com.jalrania.nws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.changquuc.User;
import com.changquuc.plugin.PluginManager;
import com.changquuc.plugin.PluginNode;
import com.qk.plugin.realname.RealNamePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The page script's SDK calls, from the game started after consent.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void startGame() {
        controller = Game.start();
    }

    @Test
    public void loginAndLoginClickHandTheUidToThePageScript() {
        // The first argument becomes the uid that onLogin hands on, so a different value before
        // each call tells the two logins apart.
        User.getInstance().setAccount("7", "20");
        JSBridge.login();
        Game.idle();
        User.getInstance().setAccount("8", "20");
        JSBridge.loginClick();
        Game.idle();
        assertEquals(Arrays.asList("onLogin({\"uid\":\"7\"})", "onLogin({\"uid\":\"8\"})"), Game.scripts());
    }

    @Test
    public void logoutRunsAfterLogoutPluginsAndTellsThePageScriptOnce() {
        JSBridge.login();
        // A running countdown is started so the test can see that signing out stops it.
        RealNamePlugin.countTime(5);
        JSBridge.logout();
        Game.idle();
        assertFalse(RealNamePlugin.mHandler.hasMessages(RealNamePlugin.HANDLER_MESSAGE_CONTINUE));
        // logout(true) asks the SDK to sign out, and its listener calls logout(false); a count of
        // exactly one shows the page script is not told twice.
        assertEquals(1, Collections.frequency(Game.scripts(), "onLogout({})"));
    }

    @Test
    public void payGetsTheUnpaidAnswerAndSurvivesBadJson() {
        // MainActivity.pay catches the bad JSON, so only the second order produces an onPay
        // script, which wraps the order as sent in Payment's unpaid answer.
        JSBridge.pay("{");
        JSBridge.pay("{\"orderId\":\"o1\",\"amount\":6}");
        Game.idle();
        assertEquals(Collections.singletonList("onPay({\"paid\":false,\"order\":{\"orderId\":\"o1\",\"amount\":6}})"), Game.scripts());
    }

    @Test
    public void reportRoleReachesTheSdk() {
        JSBridge.reportRole("{\"roleId\":\"r1\"}");
        Game.idle();
        assertEquals("reportRole {\"roleId\":\"r1\"}", ShadowLog.getLogsForTag("User").get(0).msg);
    }

    @Test
    public void isFunctionSupportedAsksTheSdk() {
        // Extend.isFunctionSupported ignores the id and answers whether any
        // AT_CALL_EXTEND_FUNCTION plug-in is registered; the string is parsed as a number first,
        // so "abc" throws.
        assertTrue(JSBridge.isFunctionSupported("10087"));
        assertThrows(NumberFormatException.class, () -> JSBridge.isFunctionSupported("abc"));
    }

    @Test
    public void navigateToUrlStartsAView() {
        JSBridge.navigateToUrl("https://example.com/news");
        Game.idle();
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());
    }

    @Test
    public void copyToClipCopiesAndToastsButIgnoresEmpty() {
        ClipboardManager clip = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        for (String text : new String[]{"first", "second"}) {
            JSBridge.copyToClip(text);
            Game.idle();
            assertEquals(text, clip.getPrimaryClip().getItemAt(0).getText().toString());
            // Each copy replaces the primary clip and shows a toast of the text followed by a
            // fixed suffix.
            assertEquals(text + " 已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        }
        // An empty string neither changes the clip nor shows a toast, leaving the count at the two
        // from the loop.
        JSBridge.copyToClip("");
        Game.idle();
        assertEquals("second", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void resumeAndPauseRunTheirPlugins() {
        List<Object> seen = new ArrayList<>();
        // Registered after start, so only the pause and resume below are recorded, in that order.
        PluginManager.getInstance().registerPlugin(PluginNode.ON_PAUSE, args -> seen.add("pause"));
        PluginManager.getInstance().registerPlugin(PluginNode.ON_RESUME, args -> seen.add("resume"));
        controller.pause().resume();
        assertEquals(Arrays.asList("pause", "resume"), seen);
    }
}
