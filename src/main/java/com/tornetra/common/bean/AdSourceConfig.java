package com.tornetra.common.bean;

import android.os.Handler;

/**
 * What the app hands each ad source's ExistsCheck.init: whether to start AdMob at once, test-device
 * and debug mode. The handler is the one the adapters post SDK work to (null runs it at once).
 */
public class AdSourceConfig {
    public static Handler handler;
    public static boolean isUseMediaView = true;

    public boolean isInitAdMob;
    public boolean testDevice;
    public boolean isDebug;

    /**
     * The arguments follow the field order; App passes (true, false, false), so AdMob starts at
     * once, with no test device and no debug.
     */
    public AdSourceConfig(boolean isInitAdMob, boolean testDevice, boolean isDebug) {
        this.isInitAdMob = isInitAdMob;
        this.testDevice = testDevice;
        this.isDebug = isDebug;
    }
}
