/*
 * Connects a Unity game to an ad SDK's splash, rewarded-video and native express ads, and reports
 * outcomes back to Unity as string messages sent to the "SDKManager" object. Rewarded videos from
 * loadGDTVideoAd and native views from loadGDTNativeAd are cached in static maps keyed by slot id,
 * so showGDTVideoAD and showGDTNativeAd find an ad only after the matching load has finished.
 * Showing a video removes its cache entry, while native views stay cached and can be attached
 * again. Ad views are placed with MainActivity.activity.addAd and taken down with removeAllAdView,
 * so MainActivity.activity must be set before any load or show call.
 */
package com.cyvora.zydnt.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvora.zydnt.widget.TouchFrameLayout;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.union.demo.MainActivity;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GDTADManager {
    private static final String TAG = "GDTADManager";
    /**
     * The view last taken from the cache by showGDTNativeAd. onDestroy destroys only this view,
     * not the others in gdtNativeMap.
     */
    private static NativeExpressADView nativeExpressADView;
    private static SplashAD splashAD;
    /**
     * The rewarded ad built most recently by either load method. Each new load overwrites it, so
     * listeners that need their own load's ad read it from their loadedAD holder instead of this
     * field.
     */
    private static RewardVideoAD rewardVideoAD;
    /**
     * Loaded rewarded ads by slot id. A later successful load for the same slot replaces the
     * earlier entry, and showGDTVideoAD removes the entry when it posts the show.
     */
    private static Map<String, RewardVideoAD> gdtVideoMap = new HashMap<>();
    /**
     * Rendered native views by slot id, filled only by onRenderSuccess. Entries are never removed
     * here, so a slot's view can be shown again until a new render for that slot replaces it.
     */
    private static Map<String, NativeExpressADView> gdtNativeMap = new HashMap<>();

    //开屏广告
    public static void showGDTSplashAd(final String posId) {
        // Inflation, addAd and the SDK calls all run on the UI thread because they create and
        // attach views. The container is added before fetching so the ad has a visible place to
        // render into.
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflated with a null parent, so the root's layout attributes are not applied
                // during inflation. addAd receives the bare root and null params.
                View adContainer = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_splash, null);
                FrameLayout flContainer = adContainer.findViewById(R.id.fl_container);

                MainActivity.activity.addAd(adContainer, null);

                splashAD = new SplashAD(MainActivity.activity, "YOUR_GDT_APP_ID", posId, new SplashADListener() {
                    @Override
                    public void onADPresent() {
                        Log.i(TAG, "AD_DEMO SplashADPresent");
                    }

                    @Override
                    public void onADClicked() {
                        Log.i(TAG, "AD_DEMO SplashADClicked clickUrl: ");

                    }

                    @Override
                    public void onADTick(long millisUntilFinished) {
                        Log.i(TAG, "AD_DEMO " + millisUntilFinished + "ms");

                    }

                    @Override
                    public void onADExposure() {
                        Log.i(TAG, "AD_DEMO SplashADExposure");
                    }

                    @Override
                    public void onADDismissed() {
                        // Both dismissal and failure end in removeAllAdView, so the splash
                        // container added above is taken down on either path.
                        MainActivity.activity.removeAllAdView();
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        Log.e(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
                        // On failure the container stays up for 3000 ms before removal. Posting to
                        // the main looper makes the removal run on the UI thread, whichever thread
                        // delivers onNoAD.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.activity.removeAllAdView();
                            }
                        }, 3000);

                    }
                }, 3000);


                // fetchAndShowIn both loads and displays into flContainer. No Unity message is
                // sent for any splash outcome.
                splashAD.fetchAndShowIn(flContainer);
            }
        });

    }

    //广点通 激励视频
    public static void loadGDTVideoAd(final String posId) {
        // Builds a rewarded ad for posId on the caller's thread and starts loading it. Unity
        // receives fLoadAdSuccess or fLoadAdError, and only a successful load puts the ad into
        // gdtVideoMap for showGDTVideoAD.
        Log.d(TAG, "GDTV----预加载激励视频-----slotId:--" + posId);

        // Each load caches its own ad, even when another load replaces rewardVideoAD first.
        final RewardVideoAD[] loadedAD = new RewardVideoAD[1];
        // The one-element array is needed because the anonymous listener can capture only
        // effectively final locals, and the ad's value exists only after the constructor returns.
        // The array is final, and its slot is filled before any callback can read it.
        rewardVideoAD = loadedAD[0] = new RewardVideoAD(MainActivity.activity, "YOUR_GDT_APP_ID", posId, new RewardVideoADListener() {
            /**
             * True until this load succeeds. onError uses it to tell a load failure from a play
             * failure of this load's video.
             */
            private boolean isVideoLoadError = true;
            // Set by onReward; a close without it is not a finished play.
            private boolean rewarded;

            @Override
            public void onADLoad() {
                isVideoLoadError = false;
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "GDTV----激励视频预加载成功-----slotId:--" + posId);
                        UnityPlayer.UnitySendMessage("SDKManager", "fLoadAdSuccess", "1");
                    }
                });
                // The cache put runs on the callback thread after the UI runnable has been posted,
                // not inside that runnable.
                gdtVideoMap.put(posId, loadedAD[0]);
            }

            @Override
            public void onVideoCached() {
                Log.i(TAG, "onVideoCached");
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                Log.i(TAG, "onADExpose");
            }

            @Override
            public void onReward() {
                rewarded = true;
                Log.i(TAG, "onReward");
            }

            @Override
            public void onADClick() {
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "GDTV----点击视频-----slotId:--" + posId);
                        UnityPlayer.UnitySendMessage("SDKManager", "fADClicked", "1");
                    }
                });

            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "onVideoComplete");
            }

            @Override
            public void onADClose() {
                Log.d(TAG, "GDTV----关闭视频-----slotId:--" + posId);
                // Unity gets fPlayADFinished only when onReward fired before the close, so closing
                // early reports fPlayADError. This message is sent directly on the callback
                // thread, not through runOnUiThread.
                UnityPlayer.UnitySendMessage("SDKManager", rewarded ? "fPlayADFinished" : "fPlayADError", "1");
            }

            @Override
            public void onError(AdError adError) {
                // Locale.getDefault() only affects how the numeric error code is formatted into
                // the log text.
                final String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.getErrorCode(), adError.getErrorMsg());
                MainActivity.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isVideoLoadError) {
                            Log.d(TAG, "GDTV----视频预加载失败-----slotId:--" + posId + "message:" + msg);
                            UnityPlayer.UnitySendMessage("SDKManager", "fLoadAdError", "1");
                        } else {
                            Log.d(TAG, "GDTV----视频播放失败-----slotId:--" + posId + "message:" + msg);
                            UnityPlayer.UnitySendMessage("SDKManager", "fPlayADError", "1");
                        }

                    }
                });

            }
        });
        rewardVideoAD.loadAD();
    }


    //广点通展示视频广告
    public static boolean showGDTVideoAD(String posId) {
        // Scans the map for the key instead of calling get. A null posId never matches, so it
        // returns false.
        for (HashMap.Entry<String, RewardVideoAD> entry : gdtVideoMap.entrySet()) {
            String key = entry.getKey();
            Log.d(TAG, "广点通的 缓存 视频广告 ID : " + key);
            if (key.equals(posId)) {
                // A true result means only that a cached ad was found. showAD and the removal run
                // later on the UI thread, so true does not mean the video has played.
                final RewardVideoAD videoAd = entry.getValue();
                if (videoAd != null) {
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoAd.showAD();
                            // Removal lets each cached ad be shown at most once, so the slot needs
                            // another loadGDTVideoAD before it can be shown again.
                            gdtVideoMap.remove(posId);
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    //广点通 图文广告
    public static void loadGDTNativeAd(float fWidth, float fHeight, final String slotId) {
        // Math.round rounds half up, so 2.5f becomes 3. getMyADSize ignores the height.
        int width = Math.round(fWidth);
        int height = Math.round(fHeight);

        // Requests one native ad sized by getMyADSize. On load it reports fLoadInfoSuccess and
        // renders the first view, and only a successful render caches that view for
        // showGDTNativeAd.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(MainActivity.activity, getMyADSize(width, height), "YOUR_GDT_APP_ID", slotId,
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        Log.i(TAG, "onADLoaded: " + adList.size());
                        // An empty list shows a toast and returns without any Unity message, so
                        // Unity hears neither success nor error for this load.
                        if (adList == null || adList.isEmpty()) {
                            MainActivity.activity.showToast("广告为空");
                            return;
                        }
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "GDTF----信息流预加载成功-----slotId:--" + slotId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fLoadInfoSuccess", "1");
                            }
                        });
                        // Only the first view is used, which matches the loadAD(1) request below.
                        NativeExpressADView adView = adList.get(0);

                        adView.render();
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        // Unity was already told fLoadInfoSuccess at load time. A render failure
                        // only logs, so a slot can be reported as loaded yet never enter
                        // gdtNativeMap.
                        Log.d(TAG, "GDTF----信息流渲染失败-----slotId:--" + slotId);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        Log.d(TAG, "GDTF----信息流渲染成功-----slotId:--" + slotId);
                        gdtNativeMap.put(slotId, adView);
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        Log.i(TAG, "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        // ext is read as a map keyed by "clickUrl". A missing key gives null, and
                        // string concatenation logs it as "null".
                        String clickUrl = (String) adView.ext.get("clickUrl");
                        Log.i(TAG, "onADClicked" + clickUrl);
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onADClosed(NativeExpressADView adView) {

                        Log.i(TAG, "onADClosed");

                        // Closing a native ad uses the same removeAllAdView call as the splash
                        // path.
                        MainActivity.activity.removeAllAdView();
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView adView) {
                        Log.i(TAG, "onADLeftApplication");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView adView) {
                        Log.i(TAG, "onADOpenOverlay");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView adView) {
                        Log.i(TAG, "onADCloseOverlay");
                    }


                    @Override
                    public void onNoAD(AdError adError) {

                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "GDTF----信息流预加载失败-----slotId:--" + slotId + "message :" + adError.getErrorMsg() + "code :" + adError.getErrorCode());
                                UnityPlayer.UnitySendMessage("SDKManager", "fLoadInfoError", "1");
                            }
                        });

                    }
                });
        // Passing 1 returns 1 at once, so the Wi-Fi check in getVideoPlayPolicy is never reached
        // from this call.
        nativeExpressAD.setVideoPlayPolicy(getVideoPlayPolicy(1,
                MainActivity.activity));
        nativeExpressAD.setMaxVideoDuration(60);
        // The count 1 matches the adList.get(0) use in onADLoaded.
        nativeExpressAD.loadAD(1);
    }

    // 1: always auto play, 0: auto play on Wi-Fi only, 2: manual; returns 1 (auto), 2 (manual) or 0 (unknown)
    private static int getVideoPlayPolicy(int videoPolicy, Context context) {
        // Example: videoPolicy 0 with Wi-Fi connected gives 1, and without Wi-Fi gives 2. Any
        // value other than 0, 1 or 2 leaves result at 0.
        int result = 0;
        if (videoPolicy == 1) {
            return 1;
        } else if (videoPolicy == 0) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo(TYPE_WIFI) checks the Wi-Fi network specifically, not whichever
            // network is active. A null result counts as not connected.
            NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                result = 1;
            } else {
                result = 2;
            }
        } else if (videoPolicy == 2) {
            return 2;
        }
        return result;
    }

    // -1: full width, -2: auto height
    private static ADSize getMyADSize(int width, int height) {
        // A width of 0 asks for full width (-1), any other width in pixels is turned into dp. The
        // height is always -2 (auto), and the height passed in never affects the result.
        if (width == 0) {
            return new ADSize(-1, -2);
        }
        int widthDp = convertPixelToDp(width);
        return new ADSize(widthDp, -2);
    }

    private static int convertPixelToDp(int px) {
        // Reads the application's display metrics, so MainActivity.activity must already be set.
        Resources resources = MainActivity.activity.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;
        // The cast truncates toward zero. For example, 1080 px at density 3.0 gives 360 dp, and
        // 1000 px at density 2.75 gives 363.6, which becomes 363.
        return (int) (px / density);
    }

    //展示广点通图文广告
    public static View showGDTNativeAd(final String posId, final int adType, final int adIndex, final float fLeftMargin, final float fTopMargin, final float fWidth, final float fHeight, boolean fIsTouchLayout) {
        // Scans the cache for posId and wraps the matching view in a new container positioned by
        // the rounded margins. It adds the container through addAd and returns it, or returns null
        // when no view is shown.
        for (HashMap.Entry<String, NativeExpressADView> entry : gdtNativeMap.entrySet()) {
            String key = entry.getKey();
            Log.d(TAG, "广点通 的 缓存  图文广告 ID : " + key);
            if (key.equals(posId)) {
                // Storing the view in the static field makes it the one that onDestroy will
                // destroy.
                nativeExpressADView = entry.getValue();
                if (nativeExpressADView != null) {
                    int left = Math.round(fLeftMargin);
                    int top = Math.round(fTopMargin);
                    int width = Math.round(fWidth);
                    int height = Math.round(fHeight);

                    // The width starts as MATCH_PARENT and becomes the rounded pixel width only
                    // when that is nonzero. For example, fWidth 300.4 gives 300 px, while 0.2
                    // rounds to 0 and stays full width.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = left;
                    layoutParams.topMargin = top;
                    if (width != 0) {
                        layoutParams.width = width;
                    }
                    // With width 0 the ad and its frame get full width. Its height is -2, which as
                    // a layout height equals WRAP_CONTENT.
                    ADSize adSize = getMyADSize(width, 0);
                    layoutParams.height = adSize.getHeight();

                    FrameLayout adContainer;
                    if (fIsTouchLayout) {
                        adContainer = new TouchFrameLayout(MainActivity.activity);
                    } else {
                        adContainer = new FrameLayout(MainActivity.activity);
                    }

                    // An Android view can have only one parent, so a view shown before is detached
                    // first. removeAllViews clears the whole old container, not just this view.
                    if (nativeExpressADView.getParent() != null) {
                        ((ViewGroup) nativeExpressADView.getParent()).removeAllViews();
                    }


                    adContainer.addView(nativeExpressADView);
                    // Unlike the splash path, this view work is not wrapped in runOnUiThread, so
                    // it runs on whichever thread called showGDTNativeAd. Only the Unity message
                    // below is posted to the UI thread.
                    MainActivity.activity.addAd(adContainer, layoutParams);

                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "GDTF----信息流展示成功-----slotId:--" + posId);
                            UnityPlayer.UnitySendMessage("SDKManager", "fShowInfoSuccess", "1");
                        }
                    });
                    return adContainer;
                } else {
                    // A null cached view sends fShowInfoError, and the method still falls through
                    // to return null. An unknown posId sends no message at all.
                    MainActivity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "GDTF----信息流展示失败-----slotId:--" + posId);
                            UnityPlayer.UnitySendMessage("SDKManager", "fShowInfoError", "1");
                        }
                    });
                }

            }
        }
        return null;
    }


    /**
     * Destroys only the view last shown by showGDTNativeAd. Cached views that were never shown,
     * the rewarded ads and the splash are left as they are.
     */
    public static void onDestroy() {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    //广点通 加载并展示激励视频
    public static void loadShowGDTRewardVideo(final String posId) {

        // Unlike loadGDTVideoAd, a successful load here never enters gdtVideoMap. Unity still
        // receives fLoadAdSuccess, posted before showAD is called.
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK object is built on the UI thread here, unlike loadGDTVideoAd, which
                // builds it on the calling thread. The ad shown is this load's own.
                final RewardVideoAD[] loadedAD = new RewardVideoAD[1];
                rewardVideoAD = loadedAD[0] = new RewardVideoAD(MainActivity.activity, "YOUR_GDT_APP_ID", posId, new RewardVideoADListener() {
                    /**
                     * True until this load succeeds. onError uses it to tell a load failure from a
                     * play failure of this load's video.
                     */
                    private boolean isVideoLoadError = true;
                    // Set by onReward; a close without it is not a finished play.
                    private boolean rewarded;

                    @Override
                    public void onADLoad() {
                        isVideoLoadError = false;
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "GDTV----激励视频预加载成功-----slotId:--" + posId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fLoadAdSuccess", "1");
                            }
                        });
                        // The ad is shown as soon as it loads. It is not cached, so a later
                        // showGDTVideoAD for the same slot does not show it again.
                        loadedAD[0].showAD();
                    }

                    @Override
                    public void onVideoCached() {
                        Log.i(TAG, "onVideoCached");

                    }

                    @Override
                    public void onADShow() {

                    }


                    @Override
                    public void onADExpose() {
                        Log.i(TAG, "onADExpose");
                    }

                    @Override
                    public void onReward() {
                        rewarded = true;
                        Log.i(TAG, "onReward");
                    }

                    @Override
                    public void onADClick() {
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "GDTV----点击视频-----slotId:--" + posId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fADClicked", "1");
                            }
                        });

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onADClose() {
                        Log.d(TAG, "GDTV----关闭视频-----slotId:--" + posId);
                        // Same close reporting as in loadGDTVideoAd: fPlayADFinished is sent only
                        // after onReward, and fPlayADError otherwise.
                        UnityPlayer.UnitySendMessage("SDKManager", rewarded ? "fPlayADFinished" : "fPlayADError", "1");
                    }

                    @Override
                    public void onError(AdError adError) {
                        final String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg());
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // showAD is called in onADLoad only after the flag has been
                                // cleared, so any error raised during playback reports
                                // fPlayADError rather than fLoadAdError.
                                if (isVideoLoadError) {
                                    Log.d(TAG, "GDTV----视频预加载失败-----slotId:--" + posId + "message:" + msg);
                                    UnityPlayer.UnitySendMessage("SDKManager", "fLoadAdError", "1");
                                } else {
                                    Log.d(TAG, "GDTV----视频播放失败-----slotId:--" + posId + "message:" + msg);
                                    UnityPlayer.UnitySendMessage("SDKManager", "fPlayADError", "1");
                                }

                            }
                        });

                    }
                });
                // loadAD only starts loading. The success, show, close and error steps all happen
                // later in the listener callbacks above.
                rewardVideoAD.loadAD();
            }
        });

    }


}
