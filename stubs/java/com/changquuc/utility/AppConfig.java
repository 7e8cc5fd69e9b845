package com.changquuc.utility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the channel SDK's configuration: this product's codes, and named values that
 * read "" until set. The SDK server's address is the value "serverUrl".
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static AppConfig getInstance() {
        return instance;
    }

    public String getProductCode() {
        return "nws";
    }

    public int getChannelType() {
        return 1;
    }

    public String getSdkVersion() {
        return "1.0";
    }

    public String getConfigValue(String key) {
        return values.getOrDefault(key, "");
    }

    public void addConfigValue(String key, String value) {
        values.put(key, value);
    }
}
