/*
 * Stand-in for the ad SDK's TTNativeExpressAd (the ad service is not rebuilt): render() reports on
 * the main looper a plain view with the ad's title, then its show; a tap on the view reports a click.
 * destroy() releases the ad: its view no longer reports clicks.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdSlot slot;
    private final SimulatedDownload download;
    private ExpressAdInteractionListener listener;
    private TextView view;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        download = new SimulatedDownload(slot);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return TTNativeAd.INTERACTION_TYPE_DOWNLOAD;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.setListener(listener);
    }

    public void destroy() {
        listener = null;
        if (view != null) {
            view.setOnClickListener(null);
        }
    }

    /**
     * Rendering here always succeeds after one main-looper turn and onRenderFail is never called,
     * while the SDK's render can fail and report it there.
     */
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                view = new TextView(context);
                view.setText(slot.adTitle());
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(0xFF37474F);
                view.setPadding(24, 24, 24, 24);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        listener.onAdClicked(clicked, TTNativeAd.INTERACTION_TYPE_DOWNLOAD);
                    }
                });
                listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                listener.onAdShow(view, TTNativeAd.INTERACTION_TYPE_DOWNLOAD);
            }
        });
    }
}
