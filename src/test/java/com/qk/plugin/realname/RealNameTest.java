/*
 * Runs real-name verification and its anti-addiction limits end to end, then checks the plug-in's
 * date and sign helpers on their own. verify starts the game, signs in an account of a given age
 * and calls verifyRealName against a local server whose config comes from the arguments. The
 * plug-in sets the "inPlugin" config value to "1" while it runs, so each call is awaited until
 * that value is "0" again before dialogs are checked.
 */
package com.qk.plugin.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.changquuc.User;
import com.changquuc.server.SdkServer;
import com.changquuc.utility.AppConfig;
import com.jalrania.nws.Game;
import com.jalrania.nws.JSBridge;
import com.jalrania.nws.R;
import com.jalrania.nws.SplashDialog;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;

/**
 * JSBridge.verifyRealName from the game started after consent and sign-in, against the SDK server
 * stand-in, then the anti-addiction rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Listing today in unholiday makes today count as no holiday, even on a weekend.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private SdkServer server;

    /**
     * Today is listed in unholiday, so a minor may not play now.
     */
    private void verify(String switchValue, String mustRNCheck, String age) throws Exception {
        server = new SdkServer("{\"switch\":\"" + switchValue + "\",\"mustRNCheck\":\"" + mustRNCheck
                + "\",\"inputrlTips\":\"请实名\",\"realname\":{\"loginTips\":\"今日不可游戏\"},\"holiday\":[],\"unholiday\":[\"" + TODAY + "\"]}");
        AppConfig.getInstance().addConfigValue("serverUrl", server.getUrl());
        Game.start();
        User.getInstance().setAccount("5", age);
        JSBridge.login();
        verifyAgain();
    }

    private static void verifyAgain() throws Exception {
        JSBridge.verifyRealName();
        // The plug-in waits for the server, so the looper is run until it reports itself finished.
        Game.waitFor(() -> AppConfig.getInstance().getConfigValue("inPlugin").equals("0"));
    }

    private static void submit(Dialog dialog, String id) {
        ((EditText) dialog.findViewById(R.id.rn_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.rn_id)).setText(id);
        dialog.findViewById(R.id.rn_btn).performClick();
    }

    private static String idBornYearsAgo(int years) {
        // Six region digits, eight birth-date digits and four more make 18 characters; going back
        // one extra day puts the birthday yesterday, so the holder is exactly the given age, and
        // 18 gives someone just adult.
        return "110101" + LocalDate.now().minusYears(years).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
    }

    /**
     * Only the loading screen is up, so neither a real-name nor a limit dialog appeared.
     */
    private static void assertNothingShown() {
        assertTrue(ShadowDialog.getLatestDialog() instanceof SplashDialog);
    }

    private static void assertLimitDialog() {
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertEquals("今日不可游戏", shadowOf(limit).getMessage().toString());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void switchOffShowsNothing() throws Exception {
        verify("0", "1", "12");
        assertNothingShown();
    }

    @Test
    public void adultAndUnknownAgeWithoutForcedCheckShowNothing() throws Exception {
        verify("1", "0", "20");
        assertNothingShown();
        // Without the forced check, an age of "-1" also passes with nothing shown.
        User.getInstance().setAccount("6", "-1");
        JSBridge.login();
        verifyAgain();
        assertNothingShown();
    }

    @Test
    public void minorGetsTheLimitDialogWhoseConfirmSignsOut() throws Exception {
        verify("1", "0", "12");
        assertLimitDialog();
        RealNamePlugin.countTime(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        assertFalse(RealNamePlugin.mHandler.hasMessages(RealNamePlugin.HANDLER_MESSAGE_CONTINUE));
        // Confirming signs the user out: no continue message is pending, no user info remains, and
        // the page script's last call is onLogout.
        assertNull(User.getInstance().getUserInfo());
        assertEquals("onLogout({})", Game.scripts().get(Game.scripts().size() - 1));
    }

    @Test
    public void forcedCheckAsksForTheIdAndLimitsAMinor() throws Exception {
        // mustRNCheck "1" with an age of "-1" opens the ID dialog, which shows the server's
        // inputrlTips.
        verify("1", "1", "-1");
        Dialog rn = ShadowDialog.getLatestDialog();
        assertTrue(rn instanceof RNAlertDialog);
        assertEquals("请实名", ((TextView) rn.findViewById(R.id.rn_message)).getText().toString());

        // Seventeen characters fail the local check, and only the format toast appears.
        submit(rn, "11010120100101001");
        assertEquals("请输入正确的身份证信息!", ShadowToast.getTextOfLatestToast());
        // Eighteen characters pass that check, but the birth digits name no real date; the toast
        // with code 1001 comes later, so the test waits for it, and the dialog stays open.
        submit(rn, "110101201013990011");
        Game.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("实名失败：1001"));
        assertTrue(rn.isShowing());

        // A seventeen-year-old closes the dialog and, with today no holiday, gets the limit
        // dialog.
        submit(rn, idBornYearsAgo(17));
        Game.waitFor(() -> !rn.isShowing());
        assertLimitDialog();
    }

    @Test
    public void forcedCheckPassesAnAdultAndRemembersTheAge() throws Exception {
        verify("1", "1", "12");
        Dialog rn = ShadowDialog.getLatestDialog();
        submit(rn, idBornYearsAgo(18));
        Game.waitFor(() -> !rn.isShowing());
        verifyAgain();
        // A second check opens no new dialog, so the verified adult age is kept over the account's
        // age of 12.
        assertSame(rn, ShadowDialog.getLatestDialog());
    }

    @Test
    public void callWhileAnEarlierOneRunsIsIgnored() throws Exception {
        // The socket never accepts, so the first call's request hangs and the call is still
        // running when the second is made.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            AppConfig.getInstance().addConfigValue("serverUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            Game.start();
            JSBridge.login();
            JSBridge.verifyRealName();
            JSBridge.verifyRealName();
            Game.idle();
            // Only one call logs that it set inPlugin to "1", which shows the second call was
            // ignored.
            assertEquals(1, ShadowLog.getLogsForTag("Plugin.RealName").stream()
                    .filter(log -> log.msg.equals("call RealNamePlugin getConfigValue inPlugin:1")).count());
        }
        // After the socket closes, the plug-in is awaited so it is not still running when later
        // tests start.
        Game.waitFor(() -> AppConfig.getInstance().getConfigValue("inPlugin").equals("0"));
    }

    @Test
    public void holidaysAreListedDaysAndFridayToSundayUnlessUnlisted() throws Exception {
        JSONArray holiday = new JSONArray().put("2026-10-01");
        JSONArray unholiday = new JSONArray().put("2026-12-13");
        // A listed holiday counts; of the unlisted days, the Friday counts, the Sunday listed in
        // unholiday does not, and the Thursday does not.
        assertTrue(RealNamePlugin.isHoliday(holiday, unholiday, "2026-10-01"));
        assertTrue(RealNamePlugin.isHoliday(holiday, unholiday, "2026-12-11"));
        assertFalse(RealNamePlugin.isHoliday(holiday, unholiday, "2026-12-13"));
        assertFalse(RealNamePlugin.isHoliday(holiday, unholiday, "2026-12-10"));
        // Monday is 1 and Sunday is 7.
        assertEquals(7, RealNamePlugin.dayForWeek("2026-12-13"));
        assertEquals(1, RealNamePlugin.dayForWeek("2026-12-07"));
        // getStringDate takes seconds, not milliseconds; noon keeps the time well away from the
        // day's edges.
        long noon = new SimpleDateFormat("yyyy-MM-dd HH").parse("2026-12-12 12").getTime() / 1000;
        assertEquals("2026-12-12", RealNamePlugin.getStringDate(String.valueOf(noon)));
    }

    @Test
    public void countdownShowsTheLimitAfterTheLastMinuteUnlessStopped() {
        // No verify flow runs here, so the activity and the limit message the countdown needs are
        // set directly.
        RealNamePlugin.activity = Game.start().get();
        RealNamePlugin.dialogLimitMsg = "今日不可游戏";
        // The count is in minutes: nothing appears after the first minute, and the limit dialog
        // appears once the last one has passed.
        RealNamePlugin.countTime(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNothingShown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertLimitDialog();

        Dialog limit = ShadowDialog.getLatestDialog();
        RealNamePlugin.countTime(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Stopping after one minute cancels the rest, so five more minutes bring no new dialog.
        RealNamePlugin.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertSame(limit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void toDbcAndSign() throws Exception {
        // Full-width letters, digits, space and punctuation become their half-width forms.
        assertEquals("AB1 !", RNAlertDialog.ToDBC("ＡＢ１　！"));
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // generateSign sorts the keys whatever order they were put in, so the digest is taken of
        // "a=1&b=2".
        assertEquals("ed04c91cf6f6ab5a01a31c0295c5da34", RNUtils.generateSign(params));
    }
}
