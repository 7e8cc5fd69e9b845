/*
 * Static bridge that forwards calls from any thread to the main thread, where they drive a splash
 * dialog (progress, tips, colours, dismissal) and a main activity (login, logout, payment, role
 * reports, real-name checks, clipboard, opening URLs). Both targets live in static fields that the
 * setters must fill before the matching posted work runs, because each posted lambda uses them
 * without a null check. Most methods return at once and take effect later on the main looper, so
 * their exceptions never reach the caller; isFunctionSupported and the channel accessors run
 * synchronously instead.
 */
package com.jalrania.nws;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.changquuc.Extend;

import org.json.JSONArray;
import org.json.JSONException;

public class JSBridge {
    /**
     * Bound to the main looper so every posted lambda runs on the UI thread, which view and
     * activity calls require.
     */
    static public Handler m_Handler = new Handler(Looper.getMainLooper());
    private static MainActivity mainActivity = null;
    private static SplashDialog splashDialog = null;
    /**
     * Plain storage read and written on the caller's thread, with no posting.
     */
    private static String channel = null;
    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        JSBridge.channel = channel;
    }

    public static void setSplashDialog(SplashDialog splashDialog) {
        JSBridge.splashDialog = splashDialog;
    }

    public static void hideSplash() {
        m_Handler.post(() -> {
            splashDialog.dismissSplash();
        });
    }
    public static void setFontColor(String color) {
        m_Handler.post(() -> {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; an unparseable
            // string throws on the main thread, not back to the caller.
            splashDialog.setFontColor(Color.parseColor(color));
        });
    }

    public static void setTips(JSONArray jsonStrings) {
        m_Handler.post(() -> {
            try {
                // If any element cannot be read, the JSONException is only printed and
                // splashDialog.setTips is never called.
                String[] tips = new String[jsonStrings.length()];
                for (int i = 0; i < jsonStrings.length(); i++) {
                    tips[i] = jsonStrings.getString(i);
                }
                splashDialog.setTips(tips);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public static void bgColor(String color) {
        m_Handler.post(() -> {
            splashDialog.setBackgroundColor(Color.parseColor(color));
        });
    }


    public static void loading(double percent) {
        m_Handler.post(() -> {
            // The cast truncates toward zero, so 45.9 becomes 45.
            splashDialog.setPercent((int)percent);
        });
    }

    public static void showTextInfo(boolean show) {
        m_Handler.post(() -> {
            splashDialog.showTextInfo(show);
        });
    }


    public static void navigateToUrl(String url) {
        m_Handler.post(() -> {
            // An ACTION_VIEW intent with the parsed URI lets the system pick a handler, for
            // example a browser for an https address.
            Intent action = new Intent();
            action.setData(Uri.parse(url));
            action.setAction(Intent.ACTION_VIEW);
            mainActivity.startActivity(action);
        });
    }

    public static void login(){
        m_Handler.post(()->{
            mainActivity.login();
        });
    }

    public static void logout(){
        m_Handler.post(()->{
            mainActivity.logout(true);
        });
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(MainActivity mainActivity) {
        JSBridge.mainActivity = mainActivity;
    }

    public static void pay(String payInfo){
        m_Handler.post(()->{
           mainActivity.pay(payInfo);
        });
    }

    public static void reportRole(String reportInfo){
        m_Handler.post(()->{
           mainActivity.reportRole(reportInfo);
        });
    }

    public static boolean isFunctionSupported(String func) {
        // Runs on the calling thread; func must be a decimal integer string such as "3", otherwise
        // Integer.parseInt throws NumberFormatException.
        return Extend.getInstance().isFunctionSupported(Integer.parseInt(func));
    }

    public static void verifyRealName(){
        m_Handler.post(()->{
           mainActivity.verifyRealName();
        });
    }

    public static void shareTextToSession(String content) {

    }

    public static void shareTextToTimeline(String content) {

    }

    public static void shareImgToTimeline(String path) {

    }

    public static void shareImgToSession(String path) {

    }

    public static void copyToClip(String content) {
        // TextUtils.isEmpty also treats null as empty, so null or "" posts nothing and shows no
        // toast.
        if (content != null && !TextUtils.isEmpty(content)) {
            m_Handler.post(() -> {
                ClipboardManager clip = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText(null, content));
                // The toast repeats the copied text followed by a notice that it was copied.
                Toast.makeText(mainActivity, content + " 已复制到剪贴板", Toast.LENGTH_SHORT).show();
            });
        }
    }

    public static void checkLoginTypes() {
    }

    public static void loginClick() {
        m_Handler.post(() -> {
            mainActivity.onClick();
        });
    }
}
