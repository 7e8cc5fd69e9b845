/*
 * Registers the real-name plugins with the plugin manager. Each is hooked to one node:
 * extended-function calls, after logout, on resume, and on pause.
 */
package com.qk.plugin.realname;

import android.util.Log;

import com.changquuc.plugin.IPluginInit;
import com.changquuc.plugin.PluginManager;
import com.changquuc.plugin.PluginNode;

public class Manager implements IPluginInit {
	public static final String TAG = "com.qk.plugin";

	@Override
	public void registerPlugins(PluginManager pluginManager) {
		Log.d(TAG, "realName registerPlugins");
		pluginManager.registerPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, new RealNamePlugin());

		pluginManager.registerPlugin(PluginNode.AFTER_LOGOUT, new LogoutPlugin());
		pluginManager.registerPlugin(PluginNode.ON_RESUME, new OnResumePlugin());
		pluginManager.registerPlugin(PluginNode.ON_PAUSE, new OnPausePlugin());
	}
}
