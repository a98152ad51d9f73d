/*
 * Stand-in for the ad SDK's splash callbacks, called by the stand-in SplashAD.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADTick(long millisLeft);

    void onADExposure();

    void onADDismissed();

    void onNoAD(AdError adError);
}
