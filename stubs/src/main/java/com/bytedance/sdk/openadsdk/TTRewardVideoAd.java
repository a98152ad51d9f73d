/*
 * Stand-in for the ad SDK's TTRewardVideoAd (the ad service is not rebuilt): showing it plays a 3 s
 * stand-in video over the activity (a tap on it is a click, a long press skips it and closes with no
 * reward), then grants the slot's reward and closes.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private final SimulatedDownload download;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
        download = new SimulatedDownload(slot);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.setListener(listener);
    }

    public void showRewardVideoAd(final Activity activity) {
        final RewardAdInteractionListener playListener = listener;
        if (playListener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                final TextView video = new TextView(activity);
                video.setText(slot.adTitle());
                video.setTextColor(Color.WHITE);
                video.setGravity(Gravity.CENTER);
                video.setBackgroundColor(0xFF37474F);
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playListener.onAdVideoBarClick();
                    }
                });
                // The video is a view laid over the given activity, whereas the SDK plays reward
                // videos in an activity of its own; onVideoError is never called here.
                activity.addContentView(video, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                playListener.onAdShow();
                final Runnable complete = new Runnable() {
                    @Override
                    public void run() {
                        playListener.onVideoComplete();
                        playListener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
                        ((ViewGroup) video.getParent()).removeView(video);
                        playListener.onAdClose();
                    }
                };
                video.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        handler.removeCallbacks(complete);
                        playListener.onSkippedVideo();
                        ((ViewGroup) video.getParent()).removeView(video);
                        playListener.onAdClose();
                        return true;
                    }
                });
                handler.postDelayed(complete, 3000);
            }
        });
    }
}
