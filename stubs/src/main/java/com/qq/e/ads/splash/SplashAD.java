/*
 * Stand-in for the ad SDK's splash: fetchAndShowIn later fills the container with a coloured view
 * naming the pos id, ticks down 3 seconds and dismisses it (or reports no ad for an empty pos id).
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    /**
     * appId and fetchDelay are ignored here; the real SDK treats fetchDelay as the time in
     * milliseconds it waits for an ad before giving up.
     */
    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(404, "no ad for an empty posId"));
                    return;
                }
                final TextView adView = new TextView(activity);
                adView.setText("GDT splash ad " + posId);
                adView.setTextColor(Color.WHITE);
                adView.setGravity(Gravity.CENTER);
                adView.setBackgroundColor(0xFF1565C0);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                // Ticks 3000, 2000, 1000 a second apart, then dismisses.
                handler.post(new Runnable() {
                    private long millisLeft = 3000;

                    @Override
                    public void run() {
                        if (millisLeft > 0) {
                            listener.onADTick(millisLeft);
                            millisLeft -= 1000;
                            handler.postDelayed(this, 1000);
                        } else {
                            container.removeView(adView);
                            listener.onADDismissed();
                        }
                    }
                });
            }
        });
    }
}
