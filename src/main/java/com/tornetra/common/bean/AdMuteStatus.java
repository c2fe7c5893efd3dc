package com.tornetra.common.bean;

/**
 * Whether every ad plays muted.
 */
public class AdMuteStatus {
    /**
     * Static and writable: one assignment changes it for every ad in the process.
     */
    public static boolean MUTE_ALL = true;
}
