package com.changquuc;

import android.app.Activity;
import android.util.Log;

import com.changquuc.entity.UserInfo;
import com.changquuc.plugin.PluginManager;
import com.changquuc.plugin.PluginNode;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK's sign-in service. There is no account system: login signs in the
 * account that setAccount names (uid "1" of unknown age "-1" until then), and logout runs the
 * AFTER_LOGOUT plug-ins before the listener hears of it.
 */
public class User {
    private static final String TAG = "User";
    private static final User instance = new User();
    private Listener listener;
    private UserInfo account = new UserInfo("1", "-1");
    private UserInfo userInfo;

    public interface Listener {
        void onLogin(UserInfo userInfo);

        void onLogout();
    }

    public static User getInstance() {
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAccount(String uid, String age) {
        account = new UserInfo(uid, age);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void login(Activity activity) {
        userInfo = account;
        listener.onLogin(userInfo);
    }

    public void logout(Activity activity) {
        userInfo = null;
        PluginManager.getInstance().callPlugin(PluginNode.AFTER_LOGOUT, activity);
        listener.onLogout();
    }

    public void reportRole(Activity activity, JSONObject role) {
        Log.d(TAG, "reportRole " + role);
    }
}
