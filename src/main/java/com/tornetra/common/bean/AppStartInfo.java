package com.tornetra.common.bean;

/**
 * Facts of the app's start that the ad sources read.
 */
public class AppStartInfo {
    /** Whether the user consented to personalised ads. */
    public static boolean userConsent = false;
}
