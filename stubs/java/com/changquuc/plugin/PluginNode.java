package com.changquuc.plugin;

/**
 * Stand-in for the channel SDK's plug-in nodes: the points at which registered plug-ins run.
 */
public class PluginNode {
    public static final String AT_CALL_EXTEND_FUNCTION = "AT_CALL_EXTEND_FUNCTION";
    public static final String AFTER_LOGOUT = "AFTER_LOGOUT";
    public static final String ON_RESUME = "ON_RESUME";
    public static final String ON_PAUSE = "ON_PAUSE";
}
