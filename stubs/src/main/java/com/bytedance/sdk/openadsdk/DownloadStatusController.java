/*
 * Stand-in for the ad SDK's DownloadStatusController (the ad service is not rebuilt): a tap on the
 * download button starts, pauses or resumes the app download.
 */
package com.bytedance.sdk.openadsdk;

public interface DownloadStatusController {
    void changeDownloadStatus();
}
