/*
 * Stand-in for the ad SDK's app download (the ad service is not rebuilt): a simulated download that
 * reports to a TTAppDownloadListener on the main looper and is started/paused by changeDownloadStatus.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

final class SimulatedDownload implements DownloadStatusController {
    private static final long TOTAL_BYTES = 8L * 1024 * 1024;
    private static final int STEPS = 4;
    private static final long STEP_DELAY_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String fileName;
    private final String appName;
    private TTAppDownloadListener listener;
    private long currentBytes;
    private boolean active;

    // One step of the running download: a quarter of the bytes, then the next step or the end.
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            currentBytes = Math.min(TOTAL_BYTES, currentBytes + TOTAL_BYTES / STEPS);
            listener.onDownloadActive(TOTAL_BYTES, currentBytes, fileName, appName);
            if (currentBytes < TOTAL_BYTES) {
                handler.postDelayed(this, STEP_DELAY_MS);
            } else {
                active = false;
                listener.onDownloadFinished(TOTAL_BYTES, fileName, appName);
            }
        }
    };

    SimulatedDownload(AdSlot slot) {
        fileName = slot.getCodeId() + ".apk";
        appName = slot.adTitle();
    }

    void setListener(final TTAppDownloadListener listener) {
        if (listener == null) return;
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIdle();
            }
        });
    }

    @Override
    public void changeDownloadStatus() {
        if (listener == null) return;
        if (active) {
            active = false;
            handler.removeCallbacks(step);
            listener.onDownloadPaused(TOTAL_BYTES, currentBytes, fileName, appName);
        } else if (currentBytes < TOTAL_BYTES) {
            // Starts, or resumes from the bytes already downloaded.
            active = true;
            handler.postDelayed(step, STEP_DELAY_MS);
        } else {
            // A tap on a finished download installs the app.
            listener.onInstalled(fileName, appName);
        }
    }
}
