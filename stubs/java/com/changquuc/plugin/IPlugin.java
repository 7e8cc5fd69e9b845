package com.changquuc.plugin;

/**
 * Stand-in for the channel SDK's plug-in type: the SDK calls it at the node it is registered at.
 */
public interface IPlugin {
    void callPlugin(Object... args);
}
