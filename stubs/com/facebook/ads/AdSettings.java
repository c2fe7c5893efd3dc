package com.facebook.ads;

import android.content.Context;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for the Audience Network SDK (not served here): only the members the adapter calls. */
public class AdSettings {
    private static boolean testMode;
    private static boolean debugBuild;
    private static final Set<String> TEST_DEVICES = new LinkedHashSet<>();

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    public static boolean isTestMode(Context context) {
        return testMode;
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }

    public static void addTestDevice(String hash) {
        TEST_DEVICES.add(hash);
    }

    public static void addTestDevices(Collection<String> hashes) {
        TEST_DEVICES.addAll(hashes);
    }

    public static void clearTestDevices() {
        TEST_DEVICES.clear();
    }
}
