/*
 * Stand-in for the ad SDK's TTAdManagerHolder (the ad service is not rebuilt): hands out one shared
 * TTAdManager.
 */
package com.bytedance.android;

import com.bytedance.sdk.openadsdk.TTAdManager;

public class TTAdManagerHolder {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager get() {
        return MANAGER;
    }
}
