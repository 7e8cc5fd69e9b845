package com.jalrania.nws;

import android.app.Activity;
import android.os.Bundle;

import com.changquuc.Extend;
import com.changquuc.Payment;
import com.changquuc.User;
import com.changquuc.entity.UserInfo;
import com.changquuc.plugin.PluginManager;
import com.changquuc.plugin.PluginNode;
import com.changquuc.utility.AppConfig;
import com.jalrania.privacysupport.Privacy;
import com.jalrania.privacysupport.ProtocolInfo;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import engine.GameEngine;

/**
 * Asks for first-run consent, then shows the loading screen and runs the game engine on the page
 * script, which reaches the channel SDK through JSBridge. SDK results go back to the page script.
 */
public class MainActivity extends Activity implements User.Listener, Payment.Listener {
    /**
     * Set only in startGame, so it stays null until consent is given.
     */
    GameEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ProtocolResult reads the consent text through the activity that JSBridge holds.
        JSBridge.setMainActivity(this);
        // Set before consent is asked, so the SDK's sign-in and sign-out results reach this
        // activity whatever starts them.
        User.getInstance().setListener(this);
        // startGame runs only after agreement. Refusing finishes the activity, and a later start
        // with consent already given goes straight to the game (ConsentTest).
        new Privacy(this, ProtocolInfo.TYPE_FIRST).check(this::startGame);
    }

    private void startGame() {
        SplashDialog splashDialog = new SplashDialog(this);
        splashDialog.show();
        // The page script shows progress and tips on this dialog through JSBridge, and hides it
        // when loaded.
        JSBridge.setSplashDialog(splashDialog);
        JSBridge.setChannel(String.valueOf(AppConfig.getInstance().getChannelType()));
        engine = new GameEngine(this);
        // Options must be set before init; GameStartTest expects the log order gameUrl, localize,
        // init.
        engine.setOption("gameUrl", BuildConfig.INDEX_URL);
        engine.setOption("localize", BuildConfig.LOCALIZE);
        engine.init();
        // The engine view becomes the whole content, under the loading dialog.
        setContentView(engine.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.getInstance().callPlugin(PluginNode.ON_RESUME, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginManager.getInstance().callPlugin(PluginNode.ON_PAUSE, this);
    }

    public void login() {
        User.getInstance().login(this);
    }

    /**
     * The game's own login button signs in as login does.
     */
    public void onClick() {
        login();
    }

    /**
     * The page script asks with true and the SDK signs out; the SDK's logout listener then calls
     * with false, and the page script is told.
     */
    public void logout(boolean signOut) {
        if (signOut) {
            User.getInstance().logout(this);
        } else {
            callJS("onLogout", new JSONObject());
        }
    }

    public void pay(String payInfo) {
        try {
            // Text that is not JSON is only logged, so the page script gets no onPay for it.
            Payment.getInstance().pay(this, new JSONObject(payInfo), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportRole(String roleInfo) {
        try {
            User.getInstance().reportRole(this, new JSONObject(roleInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void verifyRealName() {
        Extend.getInstance().callFunction(this, 10087);
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        callJS("onLogin", new JSONObject(Collections.singletonMap("uid", userInfo.getUID())));
    }

    @Override
    public void onLogout() {
        // False only tells the page script. True would ask the SDK to sign out again, and the SDK
        // would call back here once more.
        logout(false);
    }

    @Override
    public void onPayResult(JSONObject result) {
        callJS("onPay", result);
    }

    /**
     * Calls a function of the page script with one JSON argument.
     */
    private void callJS(String function, JSONObject arg) {
        // The argument is written as JSON text, e.g. onLogin({"uid":"7"}). Needs engine, so it can
        // only run after consent.
        engine.runJS(function + "(" + arg + ")");
    }
}
