/*
 * Loads and shows ads from one ad SDK for a Unity game. It builds request slots, places ad views
 * in the host activity, and reports results to the SDKManager object in Unity through
 * UnitySendMessage. init must run first, because every load goes through the shared mTTAdNative
 * client. Reward videos, native ads and rendered template views follow a preload-then-show path: a
 * load stores the ad or view in a static map keyed by slot id, and a later show call finds it
 * there. The load-and-show variants skip the maps and display as soon as the SDK delivers, while
 * views are placed with pixel margins and sizes in which a rounded 0 keeps the default.
 */
package com.cyvora.zydnt.ad;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.bumptech.glide.Glide;
import com.bytedance.android.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cyvora.zydnt.updateApk.utils.Utils;
import com.cyvora.zydnt.widget.TouchFrameLayout;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.union.demo.MainActivity;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so one set of caches and one client serve the whole process. Every view
 * this class builds is inflated against, and added to, MainActivity.activity.
 */
public class CSJADManager {
    private static final String TAG = CSJADManager.class.getSimpleName();
    /**
     * Client for every ad request. It is null until init runs; in that case the splash and both
     * reward video methods return without making any request.
     */
    public static TTAdNative mTTAdNative;
    /**
     * Holds the most recently loaded template ad from any of the template paths. Each load
     * overwrites it, and onDestroy acts only on the ad held here.
     */
    private static TTNativeExpressAd mTTAd;
    /**
     * One reward video per slot id; a later load for the same slot replaces the earlier ad, and
     * showing removes the entry, so each cached video is shown once.
     */
    private static Map<String, TTRewardVideoAd> csjVideoMap = new HashMap<>();
    /**
     * Holds one native ad per slot id for the custom-layout ads. A later load for the slot
     * replaces the entry, but showing does not remove it, so the same ad can be drawn again by
     * another show call.
     */
    private static Map<String, TTNativeAd> csjFeedMap = new HashMap<>();
    /**
     * Holds template ad views that have finished rendering, keyed by code id. The bindAdListener
     * overload that takes a code id fills it, and showCSJNativeExpressAd removes each entry as it
     * displays it.
     */
    private static Map<String, View> mCSJNativeExpressMap = new HashMap<>();

    /**
     * Reads MainActivity.activity, so that activity must already exist. Call this before any load,
     * since all of them go through mTTAdNative.
     */
    public static void init() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.activity);
    }

    /**
     * Hands the host activity to the SDK holder's permission request. No result comes back to this
     * class.
     */
    public static void requestPermission() {
        TTAdManagerHolder.get().requestPermissionIfNecessary(MainActivity.activity);
    }

    /**
     * Shows a splash ad over the activity. All the work sits in a posted Runnable because it
     * inflates and adds views, which must happen on the UI thread. Callers on other threads, such
     * as Unity's, can therefore use it.
     */
    public static void showCSJSplash(String slotID) {
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflated without a parent. fl_container is captured by the load callback below,
                // which adds the SDK splash view into it.
                View mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_splash, null);
                FrameLayout flContainer = mView.findViewById(R.id.fl_container);
                // The splash layout is added to the activity before the request. The SDK splash
                // view is put into its container only once the load succeeds; an error or a
                // timeout removes the layout again.
                MainActivity.activity.addAd(mView, null);
                // Asks for a 1080 by 1920 px splash image. The 3000 passed to loadSplashAd is the
                // load timeout in milliseconds, after which onTimeout runs instead of
                // onSplashAdLoad.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(slotID)   //广告位id
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)//设置开屏大小，单位px
                        .build();
                if (mTTAdNative == null) return;
                mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    @MainThread
                    public void onError(int errorCode, String message) {
                        // Error and timeout both take the splash down through removeAllAdView, so
                        // the game continues without it.
                        Log.e(TAG, message);
                        MainActivity.activity.removeAllAdView();
                    }

                    @Override
                    @MainThread
                    public void onTimeout() {
                        Log.d(TAG, "onTimeout");
                        MainActivity.activity.removeAllAdView();
                    }

                    @Override
                    @MainThread
                    public void onSplashAdLoad(TTSplashAd ad) {
                        Log.d("qire", "开屏广告请求成功");

                        if (ad == null) {
                            MainActivity.activity.showToast("开屏广告为空！");
                            return;
                        }
                        // The SDK view goes into the container added before the request, and it
                        // becomes visible only from this point.
                        View view = ad.getSplashView();
                        flContainer.addView(view);

                        // Skip, time-over and click each end the splash through removeAllAdView,
                        // while onAdShow only logs. Whichever comes first removes the layout.
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                MainActivity.activity.removeAllAdView();
                                Log.d(TAG, "onAdClicked");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d(TAG, "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d(TAG, "onAdSkip");
                                MainActivity.activity.removeAllAdView();
                            }

                            @Override
                            public void onAdTimeOver() {
                                MainActivity.activity.removeAllAdView();
                                Log.d(TAG, "onAdTimeOver");
                            }
                        });

                        // Every download callback for the splash is empty, so no download progress
                        // is shown for it.
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });

                    }
                }, 3000);
            }
        });
    }

    /**
     * Preloads one reward video for slotId and caches it for showCSJVideoAd. The load result goes
     * to Unity as fLoadAdSuccess or fLoadAdError. Play results arrive later from the listener
     * bound here, which stays attached to the cached ad until it is shown.
     */
    public static void loadCSJVideoAd(String slotId) {
        // The reward name and amount 3 are sent with the request; the grant is checked in
        // onRewardVerify, and only a verified reward makes the close a finished play.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setOrientation(1)
                .build();

        // Without a client no request is made, and Unity gets no load message at all, neither
        // success nor error.
        if (mTTAdNative == null) return;
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                // Unity messages from SDK callbacks in this class are posted through
                // runOnUiThread, so each send happens on the UI thread whatever thread the SDK
                // calls back on. The slot id appears only in the log; the message argument is "0".
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "CSJV----视频预加载失败-----slotId:-" + "-" + slotId + "message:" + message + "code:" + errorCode);
                        UnityPlayer.UnitySendMessage("SDKManager", "fLoadAdError", "0");
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                // Only logs. fLoadAdSuccess is sent from onRewardVideoAdLoad instead, not when
                // caching finishes.
                Log.d("qire", "rewardVideoAd video cached");
            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("qire", "rewardVideoAd loaded");
                // The listener is bound before the ad is cached, so a later showCSJVideoAd reports
                // through it. slotId is captured for the log lines.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Set by onRewardVerify; a close without it (a skip) is not a finished play.
                    private boolean rewarded;

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        // A click on the video's bar reports fADClicked. Playback and the reward
                        // flag are not affected.
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "CSJV----点击穿山甲激励视频-----slotId:-" + "-" + slotId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fADClicked", "0");
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("qire", "rewardVideoAd close");
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "CSJV----关闭穿山甲激励视频-----slotId:-" + "-" + slotId);
                                // Trace: onRewardVerify(true, ...) followed by a close sends
                                // fPlayADFinished. A close with no verify call, or with verify
                                // false, sends fPlayADError, because the flag starts false for
                                // each loaded ad.
                                UnityPlayer.UnitySendMessage("SDKManager", rewarded ? "fPlayADFinished" : "fPlayADError", "0");
                            }
                        });
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "CSJV----视频播放完毕-----slotId:-" + "-" + slotId);
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error reports fPlayADError at once. This is separate from
                        // whatever the close callback reports afterwards.
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "CSJV----视频播放失败-----slotId:-" + "-" + slotId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fPlayADError", "0");
                            }
                        });
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Nothing is sent to Unity here; only a verified reward lets the close
                        // report a finished play.
                        rewarded = rewardVerify;
                        Log.d("qire", "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("qire", "rewardVideoAd onSkippedVideo");
                    }

                });
                // Empty download listener; download progress for reward videos is not displayed.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Success reaches Unity here. The next line stores the ad in the map, replacing
                // any earlier ad cached for the same slot.
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "CSJV----激励视频预加载成功-----slotId:-" + "-" + slotId);
                        UnityPlayer.UnitySendMessage("SDKManager", "fLoadAdSuccess", "0");
                    }
                });
                csjVideoMap.put(slotId, ad);// 将该视频广告对象添加到map
            }
        });
    }

    /**
     * Shows the cached reward video for slotId and drops it from the map. It returns true once the
     * show is posted to the UI thread, not when the video plays. It returns false when nothing is
     * cached, for example before a load succeeds or after an earlier show used the entry.
     */
    public static boolean showCSJVideoAd(String slotId) {


        // Linear scan over the cached entries. A match needs an equal key and a non-null ad; keys
        // that do not match are only logged.
        for (Map.Entry<String, TTRewardVideoAd> entry : csjVideoMap.entrySet()) {
            String key = entry.getKey();
            Log.d(TAG, "穿山甲 视频 广告ID：" + key);
            if (key.equals(slotId)) {
                TTRewardVideoAd videoAd = entry.getValue();
                if (videoAd != null) {
                    MainActivity.activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            videoAd.showRewardVideoAd(MainActivity.activity);
                        }
                    });
                    // The entry is removed before the posted show runs, and the loop is left at
                    // once. The iterator therefore never advances over the changed map.
                    csjVideoMap.remove(slotId);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Preloads one native ad, with an accepted image size of 600 by 257, into csjFeedMap for
     * showCSJBannerAd. Failures only log and show a toast; Unity gets no message from this path.
     */
    public static void loadCSJBannerAd(String slotId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setNativeAdType(1)
                .setAdCount(1)
                .build();

        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error : " + code + ", " + message);
                MainActivity.activity.showToast("load error : " + code + ", " + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // An empty or null list returns early and keeps any earlier ad for the slot.
                if (ads == null || ads.isEmpty()) {
                    MainActivity.activity.showToast("on FeedAdLoaded: ad is null!");
                    return;
                }
                // Keeps the first ad, matching the ad count of 1 in the request.
                final TTNativeAd ad = ads.get(0);
                Log.d(TAG, "穿山甲添加一个 图文 预加载data");
                csjFeedMap.put(slotId, ad);
            }
        });
    }

    /**
     * Builds and adds a custom-layout view for the native ad cached under slotId. It returns the
     * view that was added to the activity, or null when nothing is cached. Margins and sizes are
     * pixels, and adDisplayType picks the layout.
     */
    public static View showCSJBannerAd(String slotId, int adDisplayType, int adIndex, float marginLeft, float marginTop, float width, float height, boolean clickable) {

        for (Map.Entry<String, TTNativeAd> entry : csjFeedMap.entrySet()) {
            String key = entry.getKey();
            Log.d(TAG, "穿山甲 图文 广告ID：" + key);
            if (key.equals(slotId)) {
                TTNativeAd ad = entry.getValue();
                if (ad != null) {
                    // The ad stays in csjFeedMap, so each call builds and adds another view for
                    // the same ad.
                    return getCSJView(ad, adDisplayType, adIndex, slotId, marginLeft, marginTop, width, height, clickable);
                }
            }
        }
        return null;
    }

    /**
     * Inflates the layout for adDisplayType, puts it in the activity and fills it through
     * setAdData. Types 1 to 7 each have their own layout, and any other value falls back to layout
     * 1. Type 6 is added bare with null params; every other type is wrapped in a positioned frame,
     * and that frame is what gets returned.
     */
    private static View getCSJView(TTNativeAd ad, int adDisplayType, int adIndex, String codeId, float marginLeft, float marginTop, float width, float height, boolean clickable) {
        View mView = null;
        // Float inputs are rounded: 12.5 gives 13 and 12.4 gives 12. A result of 0 means no margin
        // or, for width and height, the MATCH_PARENT default.
        int _marginLeft = Math.round(marginLeft);
        int _marginTop = Math.round(marginTop);
        int _width = Math.round(width);
        int _height = Math.round(height);
        switch (adDisplayType) {
            case 1:
                mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_01, null);
                break;
            case 2:
                mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_02, null);
                break;
            case 3:
                mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_03, null);
                break;
            case 4:
                mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_04, null);
                break;
            case 5:
                mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_05, null);
                break;
            case 6:
                // Type 6 first clears the activity's ad views through removeAllAdView, so it goes
                // on screen alone.
                MainActivity.activity.removeAllAdView();
                mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_06, null);
                break;
            case 7:
                mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_07, null);
                break;
            default:
                mView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_01, null);
                break;
        }

        if (adDisplayType != 6) {
            // 设置广告的宽高和位置
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            if (_marginLeft != 0) {
                layoutParams.leftMargin = _marginLeft;
            }
            if (_marginTop != 0) {
                layoutParams.topMargin = _marginTop;
            }
            if (_width != 0) {
                layoutParams.width = _width;
            }
            if (_height != 0) {
                layoutParams.height = _height;
            }

            FrameLayout mFrame;

            // clickable picks TouchFrameLayout instead of a plain FrameLayout; that class defines
            // how touches are handled.
            if (clickable) {
                mFrame = new TouchFrameLayout(MainActivity.activity);
            } else {
                mFrame = new FrameLayout(MainActivity.activity);
            }
            mFrame.addView(mView);

            // The frame enters the activity before setAdData binds the ad, and the frame, not the
            // inflated view, is returned to the caller.
            MainActivity.activity.addAd(mFrame, layoutParams);

            Log.d("qire", "渲染成功");

            setAdData(mView, _width, _height, adDisplayType, codeId, ad);
            return mFrame;
        } else {
            // The full-screen layout is added with null params, so the margins and sizes passed in
            // do not place it. Only the poster width rule in setAdData would read the width, and
            // that rule is skipped for type 6.
            MainActivity.activity.addAd(mView, null);
            setAdData(mView, _width, _height, adDisplayType, codeId, ad);
            return mView;
        }
    }

    /**
     * Binds the native ad to the inflated view and fills its fields. The views are looked up by id
     * and dereferenced directly, so each layout must hold the ids its type uses. Type 6
     * additionally needs tv_count_down and iv_close.
     */
    private static void setAdData(View mView, int adWidth, int adHeight, int adDisplayType, String codeId, TTNativeAd ad) {
        TextView tv_title = mView.findViewById(R.id.tv_title);
        TextView tv_state = mView.findViewById(R.id.tv_state);
        ImageView iv_icon = mView.findViewById(R.id.iv_icon);
        RelativeLayout rl_poster_container = mView.findViewById(R.id.rl_poster_container);
        ImageView iv_poster = mView.findViewById(R.id.iv_poster);
        TextView tv_des = mView.findViewById(R.id.tv_des);

        // The whole layout is the click area. tv_state is the only entry in the creative view
        // list, and for download ads it also gets its own click handler in bindDownloadListener.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(tv_state);
        ad.registerViewForInteraction((ViewGroup) mView, clickViews, creativeViews, null);

        // Layout 1 shows title and description joined by a dash in a single text view, for example
        // "Title-Text". The other layouts put them in separate views.
        if (adDisplayType == 1) {
            tv_title.setText(ad.getTitle() + "-" + ad.getDescription());
        } else {
            tv_title.setText(ad.getTitle());
            tv_des.setText(ad.getDescription());
        }

        // The poster is set only when the first image exists and is valid. Otherwise the poster
        // container keeps the height its layout gives it and no image is loaded.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                if (adDisplayType != 6) {
                    // Poster height is 9/16 of the ad width, trimmed per layout. Width 1080 gives
                    // 607; type 1 gets 477, type 4 gets 537, type 5 gets 577, type 2 and 7 get
                    // 607, and type 3 uses the height passed in. A width of 0 is full width, so
                    // the screen width is used.
                    int posterHeight = (int) ((adWidth == 0 ? Utils.getScreenWidth(MainActivity.activity) : adWidth) * 0.5625f);
                    switch (adDisplayType) {
                        case 1:
                            initHeight(rl_poster_container, posterHeight - 130);
                            break;
                        case 2:
                            initHeight(rl_poster_container, posterHeight);
                            break;
                        case 3:
                            initHeight(rl_poster_container, adHeight);
                            break;
                        case 4:
                            initHeight(rl_poster_container, posterHeight - 70);
                            break;
                        case 5:
                            initHeight(rl_poster_container, posterHeight - 30);
                            break;
                        default:
                            initHeight(rl_poster_container, posterHeight);
                            break;
                    }
                }
                // Glide loads the image from its URL asynchronously and sets it into iv_poster
                // when ready, including for type 6.
                Glide.with(MainActivity.activity).load(image.getImageUrl()).into(iv_poster);
            }
        }

        // The icon is loaded only when present and valid; otherwise iv_icon keeps its layout
        // content.
        final TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            Glide.with(MainActivity.activity).load(icon.getImageUrl()).into(iv_icon);
        }

        // The label on tv_state follows the ad's interaction type. Type 4 is the download case
        // handled by bindDownloadListener. Types 2 and 3 get a short label on layout 1 and a
        // longer one elsewhere, and type 5 gets its own label. Any other value shows a toast and
        // leaves the label as the layout has it.
        int interactionType = ad.getInteractionType();
        switch (interactionType) {
            case 4:
                //广告类型：图文广告下载类型
                ad.setActivityForDownloadApp(MainActivity.activity);
                bindDownloadListener(tv_state, ad);
                break;
            case 2:
            case 3:
                if (adDisplayType == 1) {
                    tv_state.setText("查看");
                } else {
                    tv_state.setText("查看详情");
                }
                break;
            case 5:
                tv_state.setText("立即拨打");
                break;
            default:
                MainActivity.activity.showToast("交互类型异常");
                break;
        }
        // Full-screen layout 6 runs a 4 s countdown that ticks about once a second into
        // tv_count_down and makes iv_close visible when it finishes. Closing only sends a message
        // to Unity; this code does not remove the view itself.
        if (adDisplayType == 6) {
            TextView tv_count_down = mView.findViewById(R.id.tv_count_down);
            ImageView iv_close = mView.findViewById(R.id.iv_close);

            CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer seconds: 3999 ms shows 3S, and 2500 ms shows 2S.
                    tv_count_down.setText((millisUntilFinished / 1000) + "S");
                }

                @Override
                public void onFinish() {
                    iv_close.setVisibility(View.VISIBLE);
                }
            };
            countDownTimer.start();
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // codeId is the message argument, so Unity can tell which slot's full-screen
                    // ad was closed.
                    UnityPlayer.UnitySendMessage("SDKManager", "CloseFullBannerAd", codeId);
                }
            });

        }

    }

    /**
     * Maps the native ad's download events to texts on tv_state and turns tv_state into a control
     * for the download. The listener and the click handler both work on the same label.
     */
    private static void bindDownloadListener(TextView tv_state, TTNativeAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                tv_state.setText("立即下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadActive fileName :  " + fileName + "-------appName : " + appName);
                // A total of 0 or less shows 0% without dividing. Otherwise the percent is
                // currBytes*100/totalBytes in long arithmetic; for example, 512 of 2048 bytes
                // gives 25. Being long, the product does not overflow for files past about 21 MB,
                // as an int product would.
                if (totalBytes <= 0L) {
                    tv_state.setText("下载0%");
                } else {
                    tv_state.setText("下载" + (currBytes * 100 / totalBytes) + "%");
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadPaused fileName :  " + fileName + "-------appName : " + appName);
                tv_state.setText("下载暂停");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadFailed fileName :  " + fileName + "-------appName : " + appName);
                tv_state.setText("下载失败");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadFinished fileName :  " + fileName + "-------appName : " + appName);
                tv_state.setText("立即安装");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "onInstalled fileName :  " + fileName + "-------appName : " + appName);
                tv_state.setText("立即体验");
            }
        });
        // The controller is read once, at binding time, and the click handler captures it. If the
        // SDK returns none, clicks on tv_state do nothing; otherwise each click asks the
        // controller to change the download state.
        DownloadStatusController downloadStatusController = ad.getDownloadStatusController();
        tv_state.setOnClickListener(view -> {
            if (downloadStatusController != null) {
                downloadStatusController.changeDownloadStatus();
                Log.d(TAG, "改变下载状态");
            }
        });
    }

    /**
     * Sets a pixel height on the container's existing params and reapplies them so layout runs
     * again. The container is a child inside its inflated layout, so it already carries params to
     * edit.
     */
    private static void initHeight(RelativeLayout relativeLayout, int height) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        layoutParams.height = height;
        relativeLayout.setLayoutParams(layoutParams);
    }

    // 信息流/banner 预加载广告，渲染成功后缓存视图
    public static void loadCSJNativeAndBannerExpressAd(int type, float width, float height, String codeId) {
        // Preloads a template ad. type 0 asks for a feed template, 2 for an interaction template,
        // and any other value for a banner template. Each path takes the first ad, binds the
        // caching listener for codeId and calls render, so the view reaches mCSJNativeExpressMap
        // only after a successful render. Only type 0 tells Unity whether the load succeeded.
        int _width = Math.round(width);
        int _height = Math.round(height);
        Log.d(TAG, "loadCSJNativeAndBannerExpressAd: w:" + (_width - 400));
        // Pixel sizes are converted to dp for the slot. Example at density 3.0: 1080 by 600 px
        // gives a 360 by 200 dp template and a 360 by 180 dp image, because the image height first
        // loses 60 px.
        AdSlot adSlot = new AdSlot.Builder()
                // 广告位ID
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                // 模板广告期望的大小,单位dp
                .setExpressViewAcceptedSize(convertPixelToDp(_width), convertPixelToDp(_height))
                // 期望的图片大小
                .setImageAcceptedSize(convertPixelToDp(_width), convertPixelToDp(_height - 60))
                .build();
        // 这是模板广告
        // 请求广告，调用模板广告的回调
        if (type == 0) { // 信息流

            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "CSJF----信息流预加载失败-----slotId:--" + adSlot + "message :" + message + "code :" + code);
                            UnityPlayer.UnitySendMessage("SDKManager", "fLoadInfoError", "0");
                        }
                    });
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // No ad in the list ends the callback here, and Unity gets neither success nor
                    // error.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "CSJF----信息流预加载成功-----slotId:--" + adSlot);
                            UnityPlayer.UnitySendMessage("SDKManager", "fLoadInfoSuccess", "0");
                        }
                    });
                    // The shared mTTAd is replaced. An ad held from an earlier load is no longer
                    // referenced by this field.
                    mTTAd = ads.get(0);
                    // The listener is bound before render, so the render result reaches it and the
                    // view can be cached under codeId.
                    bindAdListener(codeId, mTTAd);
                    mTTAd.render();
                }
            });
        } else if (type == 2) {
            // 互动广告
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Interaction and banner loads only log their errors, so Unity is not told
                    // when these fail.
                    Log.e(TAG, "load error : " + code + ", " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    mTTAd = ads.get(0);
                    bindAdListener(codeId, mTTAd);
                    mTTAd.render();
                }
            });
        } else { // banner 广告
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "load error : " + code + ", " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    mTTAd = ads.get(0);
                    bindAdListener(codeId, mTTAd);
                    mTTAd.render();
                }
            });
        }

    }

    /**
     * Shows the rendered template view cached for codeId inside a new frame in the activity, then
     * drops it from the cache. It returns the frame. When nothing is cached it sends
     * fShowInfoError and returns null.
     */
    public static View showCSJNativeExpressAd(String codeId, float marginLeft, float marginTop, float width, float height, boolean clickable) {
        for (Map.Entry<String, View> entry : mCSJNativeExpressMap.entrySet()) {
            String key = entry.getKey();
            Log.d(TAG, "穿山甲 不可以渲染 图文 广告ID：" + key);
            if (key.equals(codeId)) {
                View mCSJView = entry.getValue();
                int _marginLeft = Math.round(marginLeft);
                int _marginTop = Math.round(marginTop);
                int _width = Math.round(width);
                int _height = Math.round(height);
                // 设置广告的宽高和位置
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                if (_marginLeft != 0) {
                    layoutParams.leftMargin = _marginLeft;
                }
                if (_marginTop != 0) {
                    layoutParams.topMargin = _marginTop;
                }
                if (_width != 0) {
                    layoutParams.width = _width;
                }
                if (_height != 0) {
                    layoutParams.height = _height;
                }
                layoutParams.height = getMyADSize(_width, 0).getHeight();

                FrameLayout mFrame;
                if (clickable) {
                    mFrame = new TouchFrameLayout(MainActivity.activity);
                } else {
                    mFrame = new FrameLayout(MainActivity.activity);
                }

                MainActivity.activity.addAd(mFrame, layoutParams);

                // A cached view can still sit in an earlier frame. Adding a view that already has
                // a parent throws IllegalStateException, so that old parent is emptied first.
                if (mCSJView.getParent() != null) {
                    ((ViewGroup) mCSJView.getParent()).removeAllViews();
                }
                mFrame.addView(mCSJView);
                // The entry is removed just before the method returns, so the loop never continues
                // over the changed map, and each rendered view is shown by one call.
                mCSJNativeExpressMap.remove(codeId);
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "CSJF----信息流展示成功-----slotId:--" + codeId);
                        UnityPlayer.UnitySendMessage("SDKManager", "fShowInfoSuccess", "0");
                    }
                });
                return mFrame;
            }
        }
        // Reported once, when no cached view for codeId was found.
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "CSJF----信息流展示失败-----slotId:--" + codeId);
                UnityPlayer.UnitySendMessage("SDKManager", "fShowInfoError", "0");
            }
        });
        return null;
    }

    /**
     * Width 0 maps to -1, and any other width is converted to dp; for example, 1080 px at density
     * 3.0 gives 360. The height is fixed at -2, and the _height argument is not used in the
     * result.
     */
    private static ADSize getMyADSize(int _width, int _height) {
        int widthDp = _width == 0 ? -1 : convertPixelToDp(_width);
        return new ADSize(widthDp, -2);
    }

    /**
     * Makes a positioned frame in the activity and binds a listener that adds the ad's view into
     * it on render success. The frame is returned empty, and it fills only after render is called
     * on the ad.
     */
    private static View getNativeExpressView(float marginLeft, float marginTop, float width, float height, boolean clickable, TTNativeExpressAd ad) {
        // 创建广告的布局参数
        int _marginLeft = Math.round(marginLeft);
        int _marginTop = Math.round(marginTop);
        int _width = Math.round(width);
        int _height = Math.round(height);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (_marginLeft != 0) {
            layoutParams.leftMargin = _marginLeft;
        }
        if (_marginTop != 0) {
            layoutParams.topMargin = _marginTop;
        }
        if (_width != 0) {
            layoutParams.width = _width;
        }
        if (_height != 0) {
            layoutParams.height = _height;
        }
        FrameLayout mFrame;

        if (clickable) {
            mFrame = new TouchFrameLayout(MainActivity.activity);
        } else {
            mFrame = new FrameLayout(MainActivity.activity);
        }

        MainActivity.activity.addAd(mFrame, layoutParams);
        bindAdListener(mFrame, ad);
        Log.d("qire", "渲染成功");

        return mFrame;
    }

    /**
     * Listener for the direct-show path. On render success the SDK view goes into container and
     * Unity gets fShowInfoSuccess. On render failure Unity gets fShowInfoError and the container
     * stays empty. codeId is used only in the logs.
     */
    private static void bindAdListener(ViewGroup container, TTNativeExpressAd mTTNativeExpressAd, String codeId) {
        mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + msg);

                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "CSJF----下载后直接展示信息流展示失败-----sloId" + codeId);
                        UnityPlayer.UnitySendMessage("SDKManager", "fShowInfoError", "0");
                    }
                });

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:");
                //渲染成功后添加到容器里
                container.addView(view);
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "CSJF----下载后直接展示信息流展示成功-----sloId" + codeId);
                        UnityPlayer.UnitySendMessage("SDKManager", "fShowInfoSuccess", "0");
                    }
                });
            }
        });
        // 仅下载类广告设置下载监听
        if (mTTNativeExpressAd.getInteractionType() != 4) return;

        mTTNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * Same as the three-argument overload but sends no Unity messages. A render failure is only
     * logged, and success only adds the view to container.
     */
    private static void bindAdListener(ViewGroup container, TTNativeExpressAd mTTNativeExpressAd) {
        mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:");
                //渲染成功后添加到容器里
                container.addView(view);
            }
        });
        // 仅下载类广告设置下载监听
        if (mTTNativeExpressAd.getInteractionType() != 4) return;

        mTTNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * Listener for the preload path. On render success the view is cached under codeId, replacing
     * any earlier view for that id, for showCSJNativeExpressAd to display. A render failure only
     * logs, so Unity hears nothing and the cache stays as it was.
     */
    private static void bindAdListener(String codeId, TTNativeExpressAd mTTNativeExpressAd) {
        mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:");
                //渲染成功后缓存视图，等待展示

                mCSJNativeExpressMap.put(codeId, view);

            }
        });
        // Only download-type ads (interaction type 4) get a download listener, and every callback
        // in it is empty.
        if (mTTNativeExpressAd.getInteractionType() != 4)
            return;

        mTTNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * Divides by the display density and truncates. 1080 px at 3.0 gives 360 dp, and 100 px at
     * 2.75 gives 36, with 36.36 cut down. The resources come from the application context of
     * MainActivity.activity, so that activity must be set.
     */
    private static int convertPixelToDp(int pixels) {
        Resources resources = MainActivity.activity.getApplicationContext().getResources();
        return (int) (pixels / resources.getDisplayMetrics().density);
    }

    // 信息流 直接展示广告 CSJ
    public static View loadShowCSJNativeBanner(int type, String codeId, float marginLeft, float marginTop, float width, float height, boolean clickable) {
        // 创建广告的布局参数
        int _marginLeft = Math.round(marginLeft);
        // Places an empty positioned frame in the activity at once, then requests a template ad
        // that fills it on render. The frame is returned before the ad arrives and stays empty if
        // loading or rendering fails. The type values match loadCSJNativeAndBannerExpressAd: 0
        // feed, 2 interaction, any other banner.
        int _marginTop = Math.round(marginTop);
        int _width = Math.round(width);
        int _height = Math.round(height);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (_marginLeft != 0) {
            layoutParams.leftMargin = _marginLeft;
        }
        if (_marginTop != 0) {
            layoutParams.topMargin = _marginTop;
        }
        if (_width != 0) {
            layoutParams.width = _width;
        }
        if (_height != 0) {
            layoutParams.height = _height;
        }
        FrameLayout mFrame;

        if (clickable) {
            mFrame = new TouchFrameLayout(MainActivity.activity);
        } else {
            mFrame = new FrameLayout(MainActivity.activity);
        }

        MainActivity.activity.addAd(mFrame, layoutParams);
        // Uses the same slot shape as the preload path: pixel sizes converted to dp, with 60 px
        // taken off the image height before conversion.
        AdSlot adSlot = new AdSlot.Builder()
                // 广告位ID
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                // 模板广告期望的大小,单位dp
                .setAdCount(1)
                .setExpressViewAcceptedSize(convertPixelToDp(_width), convertPixelToDp(_height))
                .setImageAcceptedSize(convertPixelToDp(_width), convertPixelToDp(_height - 60))
                .build();
        // 这是模板广告
        // 请求广告，调用模板广告的回调
        if (type == 0) // 信息流
        {
            // Only the feed type reports load results to Unity. The interaction and banner types
            // just log errors, but all three report render results through the bound listener.
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "load error : " + code + ", " + message);
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "CSJF----下载后直接展示信息流预加载失败-----slotId:--" + adSlot + "message :" + message + "code :" + code);
                            UnityPlayer.UnitySendMessage("SDKManager", "fLoadInfoError", "0");
                        }
                    });
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "CSJF----下载后直接展示信息流预加载成功-----slotId:--" + adSlot);
                            UnityPlayer.UnitySendMessage("SDKManager", "fLoadInfoSuccess", "0");
                        }
                    });
                    mTTAd = ads.get(0);
                    // Binding before render ties the render result to mFrame and to the show
                    // messages for codeId.
                    bindAdListener(mFrame, mTTAd, codeId);
                    mTTAd.render();

                }
            });
        } else if (type == 2) {
            // 互动广告
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "load error : " + code + ", " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    mTTAd = ads.get(0);
                    bindAdListener(mFrame, mTTAd, codeId);
                    mTTAd.render();

                }
            });
        } else {
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e(TAG, "load error : " + code + ", " + message);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    mTTAd = ads.get(0);
                    bindAdListener(mFrame, mTTAd, codeId);
                    mTTAd.render();

                }
            });

        }

        // Returned at once, so the caller gets the frame whether or not an ad later fills it.
        return mFrame;

    }

    // CSJ 激励视频 直接展示
    public static void loadShowCSJVideoAd(String slotId) {
        // Loads a reward video and shows it as soon as it arrives, without caching it. The
        // listener matches loadCSJVideoAd's, but no fLoadAdSuccess is sent on this path, only
        // fLoadAdError on failure.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setOrientation(1)
                .build();

        if (mTTAdNative == null) return;
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "CSJV----视频预加载失败-----slotId:-" + "-" + slotId + "message:" + message + "code:" + errorCode);
                        UnityPlayer.UnitySendMessage("SDKManager", "fLoadAdError", "0");
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                Log.d("qire", "rewardVideoAd video cached");
            }


            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d("qire", "rewardVideoAd loaded");
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Set by onRewardVerify; a close without it (a skip) is not a finished play.
                    private boolean rewarded;

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "CSJV----点击穿山甲激励视频-----slotId:-" + "-" + slotId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fADClicked", "0");
                            }
                        });
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("qire", "rewardVideoAd close");
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "CSJV----关闭穿山甲激励视频-----slotId:-" + "-" + slotId);
                                UnityPlayer.UnitySendMessage("SDKManager", rewarded ? "fPlayADFinished" : "fPlayADError", "0");
                            }
                        });
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "CSJV----视频播放完毕-----slotId:-" + "-" + slotId);
                    }

                    @Override
                    public void onVideoError() {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "CSJV----视频播放失败-----slotId:-" + "-" + slotId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fPlayADError", "0");
                            }
                        });

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Each loaded ad gets its own listener instance, so the flag starts false
                        // for every play.
                        rewarded = rewardVerify;
                        Log.d("qire", "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d("qire", "rewardVideoAd onSkippedVideo");
                    }

                });
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
                // Called inside the load callback, so the video opens as soon as it has loaded,
                // with no separate show call.
                ad.showRewardVideoAd(MainActivity.activity);
            }
        });
    }


    /**
     * Only the template ad last stored in mTTAd is destroyed. Cached views in mCSJNativeExpressMap
     * and the ads in the other maps are left as they are.
     */
    public static void onDestroy() {
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
