/*
 * Routes ad requests from the Unity side to one of two ad SDK paths: platform 0 goes through
 * CSJADManager and the TTAdNative object, and platform 1 goes through GDTADManager and
 * NativeExpressAD. The load methods only forward to those managers. The show methods move onto the
 * UI thread and try the manager's preloaded view first; failing that, they build a view here,
 * attach it, and record it in one of two page slots picked by adIndex, which movePos shifts and
 * removeView clears. Self-rendered banners are inflated from layout styles 1 to 7, attached, and
 * then filled by setAdData once the request answers. The class also runs the consent dialog, whose
 * progress is kept in pageChange and read through getPageChange, and it forwards user-id and
 * action reports to GDTAction.
 */
package com.cyvora.zydnt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.android.TTAdManagerHolder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cyvora.zydnt.ad.CSJADManager;
import com.cyvora.zydnt.ad.GDTADManager;
import com.cyvora.zydnt.content.PermissionApply;
import com.cyvora.zydnt.updateApk.utils.Utils;
import com.cyvora.zydnt.util.CommonUtil;
import com.cyvora.zydnt.widget.TouchFrameLayout;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.qq.e.union.demo.MainActivity;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state here is static and shared by every call; the page slots and the express view list are
 * written from runOnUiThread runnables in this class.
 */
public class ADManager {
    private static final String TAG = "ADManager";
    /**
     * 穿山甲
     */
    private static TTAdNative mTTAdNative;

    /**
     * Holds each express view that showGDTNativeAd's onADLoaded attached, so removeView can
     * destroy all of them in one pass and then empty the list.
     */
    private static final List<NativeExpressADView> nativeExpressADViews = new ArrayList<>();
    /**
     * Holds the view shown with adIndex 1; pageAd1 on the next line holds the view for any other
     * adIndex.
     */
    private static View pageAd0;
    private static View pageAd1;
    /**
     * Four public coordinates that removeView resets to 0 together with the page slots.
     */
    public static int cacheX0 = 0;
    public static int cacheY0 = 0;
    public static int cacheX1 = 0;
    public static int cacheY1 = 0;
    /**
     * showPermission sets 1 when the dialog is built and 2 when the user taps agree; nothing in
     * this file sets it back to 0.
     */
    public static int pageChange = 0;//0表示不处于过渡页 1 表示同意弹窗 2，表示权限申请中
    /**
     * Limits the consent dialog's close tip: set when the toast shows, cleared by a handler 2
     * seconds later, and reset by every showPermission call.
     */
    private static boolean mCloseTipShown;

    /**
     * Creates the TTAdNative that showCSJCustomBanner is the only user of, so this must run before
     * that method sends a request; it then initialises CSJADManager.
     */
    public static void init() {
        // 创建TTAdNative对象,createAdNative(Context context) banner广告context需要传入Activity对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(MainActivity.activity);
        CSJADManager.init();
    }

    /**
     * Sends the permission request through the SDK manager held by TTAdManagerHolder first, then
     * through CSJADManager, both against MainActivity.activity.
     */
    public static void requestCSJPermission() {
        // 申请穿山甲所需权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(MainActivity.activity);
        CSJADManager.requestPermission();
    }

    /**
     * 预加载视频广告
     *
     * @param adPlatform
     * @param codeId
     */
    public static void loadVideoAd(int adPlatform, String codeId) {
        Log.d(TAG, "加载 视频广告 ： adPlatform: " + adPlatform + "\n" + "codeId:" + codeId);
        // Platform 0 preloads through CSJADManager and platform 1 through GDTADManager; any other
        // value does nothing beyond the log line.
        switch (adPlatform) {
            case 0:
                CSJADManager.loadCSJVideoAd(codeId);
                break;
            case 1:
                GDTADManager.loadGDTVideoAd(codeId);
                break;
        }
    }

    /**
     * 显示视频广告
     *
     * @param adPlatform
     * @param codeId
     */
    public static void showVideoAd(int adPlatform, String codeId) {
        Log.d(TAG, "显示视频广告 ： adPlatform: " + adPlatform + "\n" + "codeId:" + codeId);
        // Each platform first tries to show an already loaded video; when that show call returns
        // false, the matching load-and-show call is made with the same codeId. Other platform
        // values are ignored.
        switch (adPlatform) {
            case 0:
                if (!CSJADManager.showCSJVideoAd(codeId)) {
                    CSJADManager.loadShowCSJVideoAd(codeId);
                }
                break;
            case 1:
                //showGDTVideoAD 返回false 时调用加载方法并立即展示
                if (!GDTADManager.showGDTVideoAD(codeId)) {
                    GDTADManager.loadShowGDTRewardVideo(codeId);
                }
                break;
        }
    }

    /**
     * 预加载图文广告
     *
     * @param adPlatform
     * @param adWidth
     * @param adHeight
     * @param codeId
     */
    public static void loadTextImgAd(int adPlatform, float adWidth, float adHeight, String codeId) {
        Log.d(TAG, "加载 图文广告 ： adPlatform: " + adPlatform + "\n" + "codeId:" + codeId);
        // Platform 0 passes only codeId, so adWidth and adHeight have no effect there; platform 1
        // passes the size on to the GDT native preload.
        switch (adPlatform) {
            case 0:
                CSJADManager.loadCSJBannerAd(codeId);
                break;
            case 1:
                GDTADManager.loadGDTNativeAd(adWidth, adHeight, codeId);
                break;
        }

    }

    /**
     * 显示图文广告
     *
     * @param adPlatform
     * @param adType
     * @param adIndex
     * @param codeId
     * @param posX
     * @param posY
     * @param width
     * @param height
     * @param isTouch
     */
    public static void showTextImgAd(final int adPlatform, final int adType, final int adIndex, final String codeId, final float posX, final float posY, final float width, final float height, final boolean isTouch) {
        Log.d(TAG, "adPlatform: " + adPlatform + "\n" +
                "adType:" + adType +"\n" +
                "adIndex:" + adIndex +"\n" +
                "codeId:" + codeId + "\n" +
                "posX:" + posX +"\n" +
                "posY:" + posY +"\n" +
                "width:" + width +"\n" +
                "height:" + height +"\n" +
                "isTouch:" + isTouch);
        // The whole choice runs on the UI thread because every branch may create, attach or record
        // views.
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adPlatform) {
                    case 0://穿山甲
                        View adView = CSJADManager.showCSJBannerAd(codeId, adType, adIndex, posX, posY, width, height, isTouch);
                        // A null view means CSJADManager had nothing ready, so this class builds
                        // and requests a self-rendered banner itself; that method records the slot
                        // on its own, except for style 6, which gets no slot.
                        if (adView == null){
                            Log.d(TAG, "穿山甲广告View为空");
                            showCSJCustomBanner(adType, adIndex, codeId, posX, posY, width, height, isTouch);
                        }else {
                            Log.d(TAG, "穿山甲广告View不为空");
                            showAd(adIndex, adView);
                        }
                        break;
                    case 1://广点通
                        View gdtView = GDTADManager.showGDTNativeAd(codeId, adType, adIndex, posX, posY, width, height, isTouch);
                        // Like the CSJ branch, a null view falls back to a request made here.
                        // Unlike it, a non-null GDT view is followed by a fresh preload of the
                        // same size and codeId, so the next show can find one.
                        if (gdtView == null) {
                            Log.d(TAG, "广点通广告View为空");
                            showGDTNativeAd(adType, adIndex, codeId, posX, posY, width, height, isTouch);
                        } else {
                            Log.d(TAG, "广点通广告View不是空");
                            showAd(adIndex, gdtView);
                            GDTADManager.loadGDTNativeAd(width, height, codeId); //重新加载
                        }
                        break;
                }
            }
        });
    }

    /**
     * Only records the reference: adIndex 1 goes to pageAd0 and every other value, such as 0 or 2,
     * to pageAd1. Nothing is attached or removed here, so a second call for the same slot replaces
     * the reference while the earlier view stays wherever it was placed.
     */
    public static void showAd(int adIndex, View adView) {
        if (adIndex == 1) {
            pageAd0 = adView;
        } else {
            pageAd1 = adView;
        }
    }


    /**
     * 预加载不可修改样式的图文广告
     *
     * @param adPlatform
     * @param expressType
     * @param expressViewWidth
     * @param expressViewHeight
     * @param codeId
     */
    public static void loadExpressedAd(int adPlatform, int expressType, float expressViewWidth, float expressViewHeight, String codeId) {
        Log.d(TAG, "加载 不可修改的原生 图文广告 ： adPlatform: " + adPlatform + "\n" + "codeId:" + codeId);
        // Platform 0 passes expressType to the CSJ express preload; platform 1 drops expressType
        // and uses the same GDT native preload as loadTextImgAd.
        switch (adPlatform) {
            case 0:
                CSJADManager.loadCSJNativeAndBannerExpressAd(expressType,expressViewWidth, expressViewHeight, codeId);
                break;
            case 1:
                GDTADManager.loadGDTNativeAd(expressViewWidth, expressViewHeight, codeId);
                break;
        }
    }

    /**
     * 显示不可修改样式的图文广告
     *
     * @param adPlatform
     * @param adType
     * @param adIndex
     * @param codeId
     * @param posX
     * @param posY
     * @param width
     * @param height
     * @param isTouch
     */
    public static void showExpressedAd(final int adPlatform,final int adType, final int adIndex, final String codeId, final float posX, final float posY, final float width, final float height, final boolean isTouch) {
        Log.d(TAG, "穿山甲 原生不可修改的 adPlatform: " + adPlatform + "\n" +
                "adType:" + adType +"\n" +
                "adIndex:" + adIndex +"\n" +
                "codeId:" + codeId + "\n" +
                "posX:" + posX +"\n" +
                "posY:" + posY +"\n" +
                "width:" + width +"\n" +
                "height:" + height +"\n" +
                "isTouch:" + isTouch);
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adPlatform) {
                    case 0://穿山甲
                        View adView = CSJADManager.showCSJNativeExpressAd(codeId, posX, posY, width, height, isTouch);
                        // Here the CSJ fallback returns a view right away, and that view is
                        // recorded in the slot. In showTextImgAd, by contrast, the fallback
                        // records its own slot inside showCSJCustomBanner.
                        if (adView == null){
                            Log.d(TAG, "穿山甲 原生广告View为空");
                            adView = CSJADManager.loadShowCSJNativeBanner(adType, codeId, posX, posY, width, height, isTouch);
                            showAd(adIndex, adView);
                        }else {
                            Log.d(TAG, "穿山甲广告View不为空");
                            showAd(adIndex, adView);
                        }
                        break;
                    case 1://广点通
                        // The GDT branch matches the one in showTextImgAd, except that no new
                        // preload follows a successful show.
                        View gdtView = GDTADManager.showGDTNativeAd(codeId, adType, adIndex, posX, posY, width, height, isTouch);
                        if (gdtView == null) {
                            Log.d(TAG, "广点通广告View为空");
                            showGDTNativeAd(adType, adIndex, codeId, posX, posY, width, height, isTouch);
                        } else {
                            Log.d(TAG, "广点通广告View不是空");
                            showAd(adIndex, gdtView);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 移动广告层
     * @param index
     * @param x
     * @param y
     */
    public static void movePos(final int index, final int x, final int y){
        // Index 1 moves pageAd0 and any other index moves pageAd1; an empty slot makes the call a
        // no-op. x and y become pixel margins directly. For example, movePos(1, 100, 200) gives
        // pageAd0 a leftMargin of 100 and a topMargin of 200. The cast needs the slot view to
        // carry FrameLayout.LayoutParams; the containers built in this file are handed to addAd
        // with such params.
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (index == 1) {
                    if (pageAd0 == null) return;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageAd0.getLayoutParams();
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    pageAd0.setLayoutParams(layoutParams);
                } else {
                    if (pageAd1 == null) return;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageAd1.getLayoutParams();
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    pageAd1.setLayoutParams(layoutParams);
                }

            }
        });
    }

    /**
     * 清除广告
     */
    public static void removeView(){
        // The page references, the cache reset, SDK teardown and view removal all run on the UI
        // thread, so a movePos queued before this call still finds its view.
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing both slots first turns any later movePos into a no-op until a new ad is
                // shown and recorded.
                pageAd0 = null;
                pageAd1 = null;
                cacheX0 = 0;
                cacheY0 = 0;
                cacheX1 = 0;
                cacheY1 = 0;
                GDTADManager.onDestroy();
                CSJADManager.onDestroy();
                MainActivity.activity.removeAllAdView();
                // Every express view shown since the last clear is destroyed.
                for (NativeExpressADView nativeExpressADView : nativeExpressADViews) {
                    nativeExpressADView.destroy();
                }
                nativeExpressADViews.clear();
            }
        });

    }

    /**
     * 显示穿山甲自渲染图文广告
     *
     * @param adType 广告样式类型
     * @param adIndex
     * @param codeId
     * @param posX
     * @param posY
     * @param width
     * @param height
     * @param isTouch
     */
    public static void showCSJCustomBanner(final int adType, final int adIndex, final String codeId, final float posX, final float posY, final float width, final float height, final boolean isTouch) {
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Position and size are rounded to whole pixels, and a rounded 0 means "keep the
                // default". Example: posX 12.6 gives a leftMargin of 13, while a width of 0.3
                // rounds to 0 and keeps MATCH_PARENT.
                int mAdViewX = Math.round(posX);
                int mAdViewY = Math.round(posY);
                int mAdViewWidth = Math.round(width);
                int mAdViewHeight = Math.round(height);
                FrameLayout mAdContainer;
                final View adView;
                // adType picks one of seven layouts, and any other value falls back to the style 1
                // layout. Style 6 removes all current ad views before it is inflated.
                switch (adType) {
                    case 1:
                        adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_01, null);
                        break;
                    case 2:
                        adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_02, null);
                        break;
                    case 3:
                        adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_03, null);
                        break;
                    case 4:
                        adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_04, null);
                        break;
                    case 5:
                        adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_05, null);
                        break;
                    case 6:
                        MainActivity.activity.removeAllAdView();
                        adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_06, null);
                        break;
                    case 7:
                        adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_07, null);
                        break;
                    default:
                        adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_ad_01, null);
                        break;
                }
                // Only styles other than 6 get a wrapper, margins, a size and a page slot. A style
                // 6 view is attached bare with null params, so movePos cannot reach it.
                if (adType != 6) {
                    FrameLayout.LayoutParams mAdParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    if (mAdViewX != 0) {
                        mAdParams.leftMargin = mAdViewX;
                    }
                    if (mAdViewY != 0) {
                        mAdParams.topMargin = mAdViewY;
                    }
                    if (mAdViewWidth != 0) {
                        mAdParams.width = mAdViewWidth;
                    }
                    if (mAdViewHeight != 0) {
                        mAdParams.height = mAdViewHeight;
                    }
                    // isTouch picks TouchFrameLayout over a plain FrameLayout as the wrapper; both
                    // hold the inflated layout as their only child.
                    if (isTouch) {
                        mAdContainer = new TouchFrameLayout(MainActivity.activity);
                    } else {
                        mAdContainer = new FrameLayout(MainActivity.activity);
                    }
                    mAdContainer.addView(adView);
                    MainActivity.activity.addAd(mAdContainer, mAdParams);
                    Log.d("qire", "渲染成功");
                    if (adIndex == 1){
                        pageAd0 = mAdContainer;
                    }else {
                        pageAd1 = mAdContainer;
                    }
                } else {
                    MainActivity.activity.addAd(adView, null);
                }

                //创建广告请求参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(600, 257)
                        .setNativeAdType(1)
                        .setAdCount(1).build();


                //请求广告,调用native广告异步请求接口
                mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "load error : " + code + ", " + message);
                        MainActivity.activity.showToast("load error : " + code + ", " + message);
                        // The layout was attached before the request, so with no ad it is taken
                        // off again (style 6 directly, the others with their container).
                        View attached = adType == 6 ? adView : (View) adView.getParent();
                        // The parent check skips removal when the view has already been detached,
                        // for example by a clear that ran before the error arrived.
                        if (attached.getParent() != null) {
                            ((ViewGroup) attached.getParent()).removeView(attached);
                        }
                    }

                    @Override
                    public void onNativeAdLoad(List<TTNativeAd> list) {
                        // Only the first ad in the list is used; a null first entry leaves the
                        // attached layout empty with no toast.
                        if (list.get(0) == null) {
                            return;
                        }
                        // The rounded width is passed on, so a width of 0 makes setAdData base the
                        // poster height on the screen width.
                        setAdData(adView, mAdViewWidth, mAdViewHeight, adType, codeId, list.get(0));
                    }
                });
            }
        });
    }


    /**
     * 将广告设置到视图
     *
     * @param adView
     * @param width
     * @param height
     * @param adType
     * @param codeId
     * @param ad
     */
    private static void setAdData(View adView, int width, int height, final int adType, final String codeId, TTNativeAd ad) {
        // These lookups expect the inflated layout to carry every id. Which views are then filled
        // depends on adType; for example, tv_des is left untouched for style 1.
        TextView tv_title = adView.findViewById(R.id.tv_title);
        TextView tv_state = adView.findViewById(R.id.tv_state);
        ImageView iv_icon = adView.findViewById(R.id.iv_icon);
        RelativeLayout rl_poster_container = adView.findViewById(R.id.rl_poster_container);
        ImageView iv_poster = adView.findViewById(R.id.iv_poster);
        TextView tv_des = adView.findViewById(R.id.tv_des);
        // The root layout is the only clickable view and tv_state the only creative view;
        // registration happens before any text or image is set, with null as the last argument.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);
        List<View> creativeViewList = new ArrayList<>();
        //该view 点击时触发 SDK 内部创意动作
        creativeViewList.add(tv_state);
        //adView为BannerView的根布局；clickViewList为可点击区域的View列表；creativeViewList为触发创意区域的View列表
        ad.registerViewForInteraction((ViewGroup) adView, clickViewList, creativeViewList, null);
        // Style 1 joins title and description into one line, for example "Title-Desc"; the other
        // styles put them in separate views.
        if (adType == 1) {
            tv_title.setText(ad.getTitle() + "-" + ad.getDescription());
        } else {
            tv_title.setText(ad.getTitle());
            tv_des.setText(ad.getDescription());
        }
        List<TTImage> imageList = ad.getImageList();
        // Only the first image is used, and only when it is non-null and valid; otherwise the
        // poster area keeps its layout height and stays empty.
        if (imageList != null && !imageList.isEmpty()) {
            TTImage image = imageList.get(0);
            if (image != null && image.isValid()) {
                // Style 6 keeps its layout's poster height, but the image is still loaded into it
                // below.
                if (adType != 6) {
                    // Poster height is derived from a 16:9 frame of the given width (0: the
                    // screen width), truncated to int. Example: width 1080 gives 1080 × 0.5625 =
                    // 607, so adType 1 gets 607 − 130 = 477, adType 4 gets 537, adType 5 gets 577,
                    // and adType 3 uses the passed height instead.
                    int posterHeight = (int) ((width == 0 ? Utils.getScreenWidth(MainActivity.activity) : width) * 0.5625f);
                    //设置海报
                    switch (adType) {
                        case 3:
                            initHeight(rl_poster_container, height);
                            break;
                        case 4:
                            initHeight(rl_poster_container, posterHeight - 70);
                            break;
                        case 1:
                            initHeight(rl_poster_container, posterHeight - 130);
                            break;
                        case 5:
                            initHeight(rl_poster_container, posterHeight - 30);
                            break;
                        default:
                            initHeight(rl_poster_container, posterHeight);
                            break;
                    }
                }
                // Glide loads the URL asynchronously, so the poster appears after this method has
                // returned.
                Glide.with(MainActivity.activity).load(image.getImageUrl()).into(iv_poster);
            }
        }
        // The icon does not depend on the poster: it loads whenever it is valid, even when no
        // poster image came.
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            Glide.with(MainActivity.activity).load(icon.getImageUrl()).into(iv_icon);
        }

        //设置点击交互信息
        int interactionType = ad.getInteractionType();
        // Type 4 gives the SDK the activity it needs for the download and binds the download
        // labels. Type 5 and types 2 and 3 only set a fixed label, shorter for style 1. Any other
        // type shows a toast and leaves tv_state with its layout text.
        switch (interactionType) {
            case 4://下载类广告
                ad.setActivityForDownloadApp(MainActivity.activity);
                bindDownloadListener(tv_state, ad);
                break;
            case 5://拨号
                tv_state.setText("立即拨打");
                break;
            case 2://浏览类
            case 3://浏览类内部消化页面
                if (adType == 1) {
                    tv_state.setText("查看");
                } else {
                    tv_state.setText("查看详情");
                }
                break;
            default:
                MainActivity.activity.showToast("交互类型异常");
        }
        // Style 6 gets a 4-second countdown with 1-second ticks; the close icon only turns visible
        // when the timer finishes.
        if (adType == 6) {
            final TextView tv_count_down = adView.findViewById(R.id.tv_count_down);
            final ImageView iv_close = adView.findViewById(R.id.iv_close);
            CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The long division truncates, so 2999 ms remaining shows "2S".
                    tv_count_down.setText(millisUntilFinished / 1000 + "S");
                }

                @Override
                public void onFinish() {
                    iv_close.setVisibility(View.VISIBLE);
                }
            };
            countDownTimer.start();

            // Closing cancels the timer and sends codeId to Unity's SDKManager through
            // CloseFullBannerAd; no view is removed here.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    UnityPlayer.UnitySendMessage("SDKManager", "CloseFullBannerAd", codeId);
                }
            });
        }
    }

    /**
     * 绑定下载状态监听器
     */
    private static void bindDownloadListener(TextView tv_state, TTNativeAd ad) {
        // Each download callback maps to one fixed tv_state label; only the progress callback
        // computes a value.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                tv_state.setText("立即下载");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadActive fileName :  " + fileName + "-------appName : " + appName);
                // A totalBytes of 0 or less would divide by zero, so it shows 0%. Otherwise the
                // product is taken before dividing: 3,000,000 of 12,000,000 bytes gives
                // 300,000,000 / 12,000,000 = 25%.
                if (totalBytes <= 0) {
                    tv_state.setText("下载0%");
                } else {
                    tv_state.setText("下载" + currBytes * 100 / totalBytes + "%");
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
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "onInstalled fileName :  " + fileName + "-------appName : " + appName);
                tv_state.setText("立即体验");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadFinished fileName :  " + fileName + "-------appName : " + appName);
                tv_state.setText("立即安装");
            }
        });
        // The controller is read once when binding. When it is null, taps on tv_state change
        // nothing; when it is present, the label is not set here but follows from the callbacks
        // above.
        DownloadStatusController downloadStatusController = ad.getDownloadStatusController();
        tv_state.setOnClickListener(view -> {
            if (downloadStatusController != null) {
                downloadStatusController.changeDownloadStatus();
                Log.d(TAG, "改变下载状态");
            }
        });
    }

    /**
     * 初始化海报区域的高度
     *
     * @param rl_poster_container
     * @param height
     */
    private static void initHeight(RelativeLayout rl_poster_container, int height) {
        // Only the height changes. The container's existing params are reused, which works because
        // it sits inside the inflated layout and already has params from its parent.
        ViewGroup.LayoutParams params = rl_poster_container.getLayoutParams();
        params.height = height;
        rl_poster_container.setLayoutParams(params);
    }

    /**
     * Lets callers poll the consent flow: 0 before the dialog, 1 while it is shown, and 2 once the
     * user has agreed.
     */
    public static int getPageChange() {
        return pageChange;
    }


    /**
     * 显示权限申请视图
     */
    public static void showPermission() {
        // The flag is cleared before the UI work is posted, so a newly shown dialog always lets
        // the close tip appear at once.
        mCloseTipShown = false;
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // pageChange becomes 1 only once the dialog is actually built on the UI thread,
                // not when this method is called.
                pageChange = 1;
                View adView = LayoutInflater.from(MainActivity.activity).inflate(R.layout.layout_permission, null);
                RelativeLayout rl_container = adView.findViewById(R.id.rl_container);
                TextView tv_agree = adView.findViewById(R.id.tv_agree);
                RelativeLayout rl_close = adView.findViewById(R.id.rl_close);
                TextView tv_profile = adView.findViewById(R.id.tv_profile);
                TextView tv_service = adView.findViewById(R.id.tv_service);
                TextView tv_no = adView.findViewById(R.id.tv_no);
                tv_no.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                // The dialog goes through the same addAd call used for ads, with null params.
                MainActivity.activity.addAd(adView, null);

                // Each policy text opens its page with an ACTION_VIEW intent; the dialog stays
                // attached and unchanged underneath.
                tv_profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("https://policy.example/mangePage/policy/service.html");
                        intent.setData(uri);
                        MainActivity.activity.startActivity(intent);
                    }
                });

                tv_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("https://policy.example/mangePage/policy/privacy.html");
                        intent.setData(uri);
                        MainActivity.activity.startActivity(intent);
                    }
                });
                rl_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tip shows at most once every 2 seconds: taps inside that window do
                        // nothing until the delayed reset clears the flag.
                        if (!mCloseTipShown) {
                            mCloseTipShown = true;
                            MainActivity.activity.showToast("请同意授权，否则将无法使用APP功能");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mCloseTipShown = false;
                                }
                            }, 2000);
                        }
                    }
                });
                tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing stores KeyNeedShowAgree as false, hides only rl_container so
                        // the inflated root stays attached, and starts the SDK permission group
                        // request with request code 1008.
                        pageChange = 2;
                        CommonUtil.addSysBoolMap("KeyNeedShowAgree",false);
                        rl_container.setVisibility(View.INVISIBLE);
                        MainActivity.activity.requestPermission(PermissionApply.ANDROID_PERMISSION_GROUP_SDK, 1008);
                    }
                });
                tv_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining shows a toast and then finishes the app after a 1-second
                        // delay; there is no way to cancel once the delay is posted.
                        MainActivity.activity.showToast("不同意授权，将关闭APP");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.activity.finishAPP();
                            }
                        }, 1000);
                    }
                });
            }
        });
    }


    /**
     * 显示广点通广告
     *
     * @param adType
     * @param adIndex
     * @param codeId
     * @param posX
     * @param posY
     * @param width
     * @param height
     * @param isTouch
     */
    public static void showGDTNativeAd(final int adType, final int adIndex, final String codeId, final float posX, final float posY, final float width, final float height, final boolean isTouch) {
        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rounded as in showCSJCustomBanner, but here the margins are always applied, even
                // when they are 0.
                int mAdViewX = Math.round(posX);
                int mAdViewY = Math.round(posY);
                int mAdViewWidth = Math.round(width);
                int mAdViewHeight = Math.round(height);

                // The SDK size comes from getMyADSize, so only the width reaches the SDK, in dp,
                // or -1 for 0; the pixel height is used only for the container below.
                NativeExpressAD nativeExpressAD = new NativeExpressAD(MainActivity.activity, getMyADSize(mAdViewWidth, mAdViewHeight), "GDT_APP_ID_PLACEHOLDER", codeId, new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        // A load failure only tells Unity fLoadInfoError; nothing has been
                        // attached yet, so there is nothing to remove.
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "GDTF----信息流预加载失败-----slotId:--" + codeId + "message :" + adError.getErrorMsg() + "code :" + adError.getErrorCode());
                                UnityPlayer.UnitySendMessage("SDKManager", "fLoadInfoError", "1");
                            }
                        });
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        Log.i(TAG, "onADLoaded: " + list.size());
                        if (list == null || list.isEmpty()) {
                            MainActivity.activity.showToast("广告为空");
                            return;
                        }
                        // The first loaded view is kept in the list so removeView can destroy it
                        // later.
                        NativeExpressADView nativeExpressADView = list.get(0);
                        nativeExpressADViews.add(nativeExpressADView);
                        // As asked of the SDK, a 0 width keeps the container full width and a 0
                        // height lets it wrap the ad.
                        FrameLayout.LayoutParams mAdParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        mAdParams.leftMargin = mAdViewX;
                        mAdParams.topMargin = mAdViewY;
                        if (mAdViewWidth != 0) {
                            mAdParams.width = mAdViewWidth;
                        }
                        if (mAdViewHeight != 0) {
                            mAdParams.height = mAdViewHeight;
                        }
                        FrameLayout mAdContainer;
                        if (isTouch) {
                            mAdContainer = new TouchFrameLayout(MainActivity.activity);
                        } else {
                            mAdContainer = new FrameLayout(MainActivity.activity);
                        }
                        // The view is attached and its slot recorded before render() is called, so
                        // the render callbacks report on a view that is already in place.
                        mAdContainer.addView(nativeExpressADView);
                        MainActivity.activity.addAd(mAdContainer, mAdParams);
                        Log.d("qire", "渲染成功");
                        if (adIndex == 1){
                            pageAd0 = mAdContainer;
                        }else {
                            pageAd1 = mAdContainer;
                        }
                        nativeExpressADView.render();
                        // Unity is told fLoadInfoSuccess once rendering has been requested; the
                        // render outcome arrives separately as fShowInfoSuccess or fShowInfoError.
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "GDTF----信息流预加载成功-----slotId:--" + codeId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fLoadInfoSuccess", "1");
                            }
                        });
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onRenderFail");
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "GDTF----信息流展示失败-----slotId:--" + codeId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fShowInfoError", "1");
                            }
                        });

                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onRenderSuccess");
                        MainActivity.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "GDTF----信息流展示成功-----slotId:--" + codeId);
                                UnityPlayer.UnitySendMessage("SDKManager", "fShowInfoSuccess", "1");
                            }
                        });
                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onADClicked" + nativeExpressADView.ext.get("clickUrl"));
                    }

                    @SuppressLint("LongLogTag")
                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onADClosed");
                        // Closing any express ad removes every ad view through the activity. The
                        // closed view stays in nativeExpressADViews, and in its slot, until
                        // removeView destroys it and clears them.
                        MainActivity.activity.removeAllAdView();
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onADLeftApplication");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onADOpenOverlay");

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        Log.i(TAG, "onADCloseOverlay");
                    }
                });
                // Video creatives are capped at 60 seconds, and one ad is requested per call.
                // Every call builds a new NativeExpressAD, so repeated shows add another container
                // each time unless removeView runs in between.
                nativeExpressAD.setMaxVideoDuration(60);
                nativeExpressAD.loadAD(1);
            }
        });
    }


    /**
     * 将宽度转为 dp，宽为0时全宽，高度自适应
     * @return
     */
    private static ADSize getMyADSize(int width, int height) {
        // Example: 720 px at a density of 2.0 becomes 360 dp, while 0 becomes -1 for full width.
        // The height argument does not affect the result; -2 always asks for adaptive height.
        if (width == 0) {
            width = -1; //全宽
        } else {
            width = convertPixelToDp(width);
        }
        return new ADSize(width, -2); //-2 自适应高度
    }

    /**
     * 像素 转为 dp
     * @param pixel
     * @return
     */
    private static int convertPixelToDp(int pixel) {
        DisplayMetrics metrics = MainActivity.activity.getApplicationContext().getResources().getDisplayMetrics();
        // The cast truncates toward zero: 725 px at a density of 2.0 gives 362 dp, and at a
        // density of 3.0 gives 241 dp.
        return (int) (pixel / metrics.density);
    }

    /**
     * 广点通设置 UserId
     *
     * @param uid 唯一的用户标识Id
     */
    public static void GDTSetUserId(String uid) {
        // uid is logged under the Unity tag and then handed to GDTAction as given, with no check
        // for null or empty values.
        Log.i("Unity", "GDTSetUserId=" + uid);
        GDTAction.setUserUniqueId(uid);
    }

    /**
     * 广点通、注册行为上报
     */
    public static void GDTSDKActRegister() {
        // Reports the REGISTER action with no extra parameters, logged under the same Unity tag.
        Log.i("Unity", "GDTSDKActRegister");
        GDTAction.logAction("REGISTER");
    }


    /**
     * 广点通、留存行为上报
     */
    public static void GDTSDKActKeep() {
        Log.i("Unity", "GDTSDKActKeep");
        // The report carries length_of_stay set to 1. If put ever threw, the stack trace would be
        // printed and START_APP still reported, just without that field.
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("length_of_stay", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("START_APP", actionParam);
    }
}
