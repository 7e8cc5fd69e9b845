package com.changquuc;

import android.app.Activity;

import com.changquuc.plugin.PluginManager;
import com.changquuc.plugin.PluginNode;

/**
 * Stand-in for the channel SDK's extend functions, which the AT_CALL_EXTEND_FUNCTION plug-ins
 * serve: they get the activity, the function id and the signed-in user.
 */
public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int id) {
        return PluginManager.getInstance().hasPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION);
    }

    public void callFunction(Activity activity, int id) {
        PluginManager.getInstance().callPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, id,
                new Object[]{User.getInstance().getUserInfo()});
    }
}
