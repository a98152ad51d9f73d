/*
 * Stand-in for the ad SDK's TTSplashAd (the ad service is not rebuilt): a full-size view with the
 * ad's title that reports its show, then a click on tap or the time-over after 3 seconds.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTSplashAd {
    private static final long SHOW_TIME_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView splashView;
    private final SimulatedDownload download;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, AdSlot slot) {
        splashView = new TextView(context);
        splashView.setText(slot.adTitle());
        splashView.setTextColor(Color.WHITE);
        splashView.setBackgroundColor(0xFF1565C0);
        splashView.setGravity(Gravity.CENTER);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        download = new SimulatedDownload(slot);
    }

    public View getSplashView() {
        return splashView;
    }

    /**
     * onAdSkip is never called here, while the SDK's splash view has a skip button that reports
     * it.
     */
    public void setSplashInteractionListener(final AdInteractionListener listener) {
        final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        };
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(timeOver);
                listener.onAdClicked(view, TTNativeAd.INTERACTION_TYPE_DOWNLOAD);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(splashView, TTNativeAd.INTERACTION_TYPE_DOWNLOAD);
            }
        });
        handler.postDelayed(timeOver, SHOW_TIME_MS);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.setListener(listener);
    }
}
