package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crash-report service's key setter (a service not rebuilt here): keeps the last
 * value set for each key, to go with a crash report.
 */
public final class Crashlytics {
    private static final Map<String, String> keys = new HashMap<>();

    private Crashlytics() {
    }

    public static void setString(String key, String value) {
        keys.put(key, value);
    }

    public static String getString(String key) {
        return keys.get(key);
    }
}
