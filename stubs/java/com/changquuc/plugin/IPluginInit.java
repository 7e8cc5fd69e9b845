package com.changquuc.plugin;

/**
 * Stand-in for the channel SDK's plug-in entry: the class the manifest names registers its
 * plug-ins.
 */
public interface IPluginInit {
    void registerPlugins(PluginManager pluginManager);
}
