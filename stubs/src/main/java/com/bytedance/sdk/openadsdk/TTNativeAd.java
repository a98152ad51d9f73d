/*
 * Stand-in for the ad SDK's TTNativeAd (the ad service is not rebuilt): a download ad made from its
 * slot, with an image and icon as data: URLs and a simulated app download.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    // Interaction type of a download ad; every stand-in ad is one.
    static final int INTERACTION_TYPE_DOWNLOAD = 4;
    // 8x8 solid PNGs, loadable with no network: blue image, orange icon.
    private static final String IMAGE_URL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGNQnPYZK2IYWhIAaK9qgeCqq88AAAAASUVORK5CYII=";
    private static final String ICON_URL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEklEQVR4nGP4P4MBK8IuOmglAAHgZcFKj34hAAAAAElFTkSuQmCC";

    private final AdSlot slot;
    private final List<TTImage> imageList = Collections.singletonList(new TTImage(IMAGE_URL));
    private final TTImage icon = new TTImage(ICON_URL);
    private final SimulatedDownload download;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
    }

    TTNativeAd(AdSlot slot) {
        this.slot = slot;
        download = new SimulatedDownload(slot);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
        if (listener == null) return;
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClicked(view, TTNativeAd.this);
                }
            });
        }
    }

    public String getTitle() {
        return slot.adTitle();
    }

    public String getDescription() {
        return slot.adDescription();
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public TTImage getIcon() {
        return icon;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_DOWNLOAD;
    }

    // The simulated download needs no Activity.
    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        download.setListener(listener);
    }

    public DownloadStatusController getDownloadStatusController() {
        return download;
    }
}
