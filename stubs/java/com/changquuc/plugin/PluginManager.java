package com.changquuc.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the channel SDK's plug-in manager: the plug-ins registered at a node run in order
 * when the SDK calls that node. The application makes one manager at each start.
 */
public class PluginManager {
    private static PluginManager instance;
    private final Map<String, List<IPlugin>> plugins = new HashMap<>();

    public static PluginManager getInstance() {
        return instance;
    }

    public static PluginManager newInstance() {
        return instance = new PluginManager();
    }

    public void registerPlugin(String node, IPlugin plugin) {
        plugins.computeIfAbsent(node, k -> new ArrayList<>()).add(plugin);
    }

    public boolean hasPlugin(String node) {
        return plugins.containsKey(node);
    }

    public void callPlugin(String node, Object... args) {
        for (IPlugin plugin : plugins.getOrDefault(node, Collections.emptyList())) {
            plugin.callPlugin(args);
        }
    }
}
