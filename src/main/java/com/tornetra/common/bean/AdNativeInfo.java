package com.tornetra.common.bean;

/**
 * The native ad info the adapters build and register for interaction.
 */
public class AdNativeInfo extends TAdNativeInfo {
}
