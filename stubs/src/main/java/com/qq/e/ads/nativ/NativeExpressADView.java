/*
 * Stand-in for the ad SDK's native express view: render() later shows a title naming the pos id
 * and reports render success and exposure; a tap reports a click.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressADView extends FrameLayout {
    public Map<String, Object> ext = new HashMap<>();
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize adSize, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        // The ad is as wide as asked in dp (-1: full width) and as high as its content.
        float density = context.getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() == -1 ? LayoutParams.MATCH_PARENT : Math.round(adSize.getWidth() * density);
        setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        this.posId = posId;
        this.listener = listener;
        ext.put("clickUrl", "https://ad.example/click?posId=" + posId);
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                TextView title = new TextView(getContext());
                title.setText("GDT ad " + posId);
                title.setTextColor(Color.WHITE);
                title.setPadding(24, 24, 24, 24);
                setBackgroundColor(0xFF263238);
                addView(title);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked(NativeExpressADView.this);
                    }
                });
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        setOnClickListener(null);
        removeAllViews();
    }
}
