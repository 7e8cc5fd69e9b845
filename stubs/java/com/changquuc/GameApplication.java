package com.changquuc;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.changquuc.plugin.IPluginInit;
import com.changquuc.plugin.PluginManager;

/**
 * Stand-in for the channel SDK's Application. At each start it makes the plug-in manager and lets
 * every IPluginInit class that the manifest's "plugins" meta-data names (comma separated) register
 * its plug-ins.
 */
public class GameApplication extends Application {
    private static final String TAG = "GameApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginManager manager = PluginManager.newInstance();
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String name : metaData.getString("plugins", "").split(",")) {
                ((IPluginInit) Class.forName(name.trim()).newInstance()).registerPlugins(manager);
            }
        } catch (Exception e) {
            Log.e(TAG, "registerPlugins failed", e);
        }
    }
}
