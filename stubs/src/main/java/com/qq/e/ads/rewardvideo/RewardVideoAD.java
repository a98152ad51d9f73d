/*
 * Stand-in for the ad SDK's rewarded video: loadAD later reports a load (or an error for an empty
 * pos id); showAD plays a 3 s stand-in video over the activity (a tap on it is a click, a long
 * press closes it with no reward), then reports the reward, the end and the close.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * The real SDK plays the video in its own full-screen page; showAD here instead adds a text view
 * over the calling activity. The appId argument is ignored here, whereas the real SDK uses it to
 * identify the app.
 */
public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(404, "no ad for an empty posId"));
                    return;
                }
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final TextView video = new TextView(context);
                video.setText("GDT reward video " + posId);
                video.setTextColor(Color.WHITE);
                video.setGravity(Gravity.CENTER);
                video.setBackgroundColor(0xFF37474F);
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClick();
                    }
                });
                ((Activity) context).addContentView(video, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADShow();
                listener.onADExpose();
                final Runnable complete = new Runnable() {
                    @Override
                    public void run() {
                        listener.onReward();
                        listener.onVideoComplete();
                        ((ViewGroup) video.getParent()).removeView(video);
                        listener.onADClose();
                    }
                };
                video.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        handler.removeCallbacks(complete);
                        ((ViewGroup) video.getParent()).removeView(video);
                        listener.onADClose();
                        return true;
                    }
                });
                handler.postDelayed(complete, 3000);
            }
        });
    }
}
