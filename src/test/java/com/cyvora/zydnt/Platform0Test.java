/*
 * Drives ad platform 0 through ADManager's statics and checks both the answers the game receives,
 * read through sent(), and what the ad layer holds. Most tests load first, idle so the answer and
 * any posted view work run, then show and idle again. Timed behaviour is reached by idling the
 * exact milliseconds. The helpers read a layer child, a TextView's text and the poster container's
 * layout height; showNative shows a non-touch native ad and returns the last child, which is the
 * view it just added.
 */
package com.cyvora.zydnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvora.zydnt.ad.CSJADManager;
import com.cyvora.zydnt.widget.TouchFrameLayout;
import com.unity3d.player.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * Ad platform 0, called as the game calls it; answers carry "0".
 */
public class Platform0Test extends PluginTest {

    private View shown(int index) {
        return layer().getChildAt(index);
    }

    private static String text(View ad, int id) {
        return ((TextView) ad.findViewById(id)).getText().toString();
    }

    /**
     * This reads the height set in the layout params when the ad was bound, not a measured height,
     * so no layout pass is needed.
     */
    private static int posterHeight(View ad) {
        return ad.findViewById(R.id.rl_poster_container).getLayoutParams().height;
    }

    private View showNative(int adType, int adIndex, String codeId, float x, float y, float w, float h) {
        ADManager.showTextImgAd(0, adType, adIndex, codeId, x, y, w, h, false);
        idle(0);
        return shown(layer().getChildCount() - 1);
    }

    @Test
    public void rewardedVideoLoadsPlaysAndReportsClickAndClose() {
        ADManager.loadVideoAd(0, "v0");
        idle(0);
        assertEquals(Collections.singletonList("SDKManager.fLoadAdSuccess(0)"), sent());
        ADManager.showVideoAd(0, "v0");
        idle(0);
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1).performClick();
        // 3100 ms is past the end of play, so the video finishes and closes by itself before the
        // answers are read.
        idle(3100);
        assertEquals(Arrays.asList("SDKManager.fLoadAdSuccess(0)", "SDKManager.fADClicked(0)",
                "SDKManager.fPlayADFinished(0)"), sent());
    }

    @Test
    public void aSkippedVideoIsNotReportedAsFinished() {
        ADManager.loadVideoAd(0, "v0-skip");
        idle(0);
        ADManager.showVideoAd(0, "v0-skip");
        idle(0);
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1).performLongClick();
        idle(3100);
        assertEquals(Arrays.asList("SDKManager.fLoadAdSuccess(0)", "SDKManager.fPlayADError(0)"), sent());
    }

    @Test
    public void videoShownWithoutLoadIsLoadedAndPlayedAndAnEmptyIdFailsToLoad() {
        // A show with nothing loaded loads and plays the video itself, so the only expected answer
        // is the finish; an empty id then fails to load.
        ADManager.showVideoAd(0, "v0-direct");
        idle(3100);
        ADManager.loadVideoAd(0, "");
        idle(0);
        assertEquals(Arrays.asList("SDKManager.fPlayADFinished(0)", "SDKManager.fLoadAdError(0)"), sent());
    }

    @Test
    public void cachedNativeAdIsBoundIntoItsLayoutWithTheDownloadState() throws Exception {
        ADManager.loadTextImgAd(0, 0, 0, "n2");
        idle(0);
        ADManager.showTextImgAd(0, 2, 1, "n2", 10, 20, 1080, 800, true);
        idle(0);
        FrameLayout frame = (FrameLayout) shown(0);
        assertTrue(frame instanceof TouchFrameLayout);
        // The touch frame consumes a down event even at a point with no child, so the touch does
        // not reach the game below.
        assertTrue(frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        // The frame's margins and size are the x, y, w and h passed to the show.
        assertEquals(Arrays.asList(10, 20, 1080, 800), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals("广告 n2", text(frame, R.id.tv_title));
        assertTrue(text(frame, R.id.tv_des).contains("n2"));
        assertEquals(607, posterHeight(frame));
        assertEquals("立即下载", text(frame, R.id.tv_state));

        ImageView poster = frame.findViewById(R.id.iv_poster);
        // The poster image is set off the main looper, so the loop alternates idling and sleeping,
        // up to 500 rounds of 10 ms, until a drawable appears.
        for (int i = 0; i < 500 && poster.getDrawable() == null; i++) {
            idle(0);
            Thread.sleep(10);
        }
        assertNotNull(poster.getDrawable());

        View button = frame.findViewById(R.id.tv_state);
        // The state button steps the download: the first click starts it and 200 ms later it shows
        // 25%, the second pauses it, the third resumes it, and 1000 ms later it offers install.
        button.performClick();
        idle(200);
        assertEquals("下载25%", text(frame, R.id.tv_state));
        button.performClick();
        assertEquals("下载暂停", text(frame, R.id.tv_state));
        button.performClick();
        idle(1000);
        assertEquals("立即安装", text(frame, R.id.tv_state));
    }

    @Test
    public void posterHeightsAndZeroSizesFollowTheStyle() {
        ADManager.loadTextImgAd(0, 0, 0, "n-rules");
        idle(0);
        // Styles 1, 3, 4 and 5 get the same 1080 by 300 size but each ends with a different poster
        // height, so the style, not only the size, sets it; style 3 keeps the given 300.
        View style1 = showNative(1, 1, "n-rules", 0, 0, 1080, 300);
        assertTrue(text(style1, R.id.tv_title).startsWith("广告 n-rules-来自广告位"));
        assertEquals(477, posterHeight(style1));
        assertEquals(300, posterHeight(showNative(3, 1, "n-rules", 0, 0, 1080, 300)));
        assertEquals(537, posterHeight(showNative(4, 1, "n-rules", 0, 0, 1080, 300)));
        assertEquals(577, posterHeight(showNative(5, 1, "n-rules", 0, 0, 1080, 300)));
        // w and h of 0 become MATCH_PARENT (-1) width and height, and the fractional x of 0.4 ends
        // as a left margin of 0.
        View unsized = showNative(7, 1, "n-rules", 0.4f, 0, 0, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) unsized.getLayoutParams();
        assertEquals(Arrays.asList(0, 0, -1, -1), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertEquals(180, posterHeight(unsized));
        // Shown without touch, the frame lets a down event on empty space go unconsumed.
        assertFalse(unsized.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }

    @Test
    public void fullScreenStyleCountsDownThenItsCloseTellsTheGame() {
        ADManager.loadTextImgAd(0, 0, 0, "n6");
        idle(0);
        showNative(2, 1, "n6", 0, 0, 0, 0);
        // Style 6 clears the layer first: the style-2 ad shown just before is gone, and only the
        // new ad remains.
        View ad = showNative(6, 1, "n6", 0, 0, 0, 0);
        assertEquals(1, layer().getChildCount());
        assertTrue(text(ad, R.id.tv_count_down).endsWith("S"));
        // The close button stays hidden during the countdown; it is still gone at 3000 ms and
        // visible by 4000 ms.
        idle(3000);
        assertEquals(View.GONE, ad.findViewById(R.id.iv_close).getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_close).getVisibility());
        ad.findViewById(R.id.iv_close).performClick();
        // This close reports with the code id in the brackets, not the platform number.
        assertEquals(Collections.singletonList("SDKManager.CloseFullBannerAd(n6)"), sent());
    }

    @Test
    public void withNothingCachedTheSelfRenderedBannerLoadsItsOwnAd() {
        View ad = showNative(2, 1, "n-uncached", 0, 0, 0, 0);
        assertEquals("广告 n-uncached", text(ad, R.id.tv_title));
        assertEquals(180, posterHeight(ad));
        // An empty id for style 2 fails with a "load error" toast and adds nothing, so the earlier
        // ad is still the only child.
        showNative(2, 1, "", 0, 0, 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("load error"));
        assertEquals(1, layer().getChildCount());
        // Style 6 with an empty id still clears the layer before its load fails, leaving it empty.
        showNative(6, 1, "", 0, 0, 0, 0);
        assertEquals(0, layer().getChildCount());
    }

    @Test
    public void expressViewIsCachedOnceThenLoadedAndShownAtOnce() {
        ADManager.loadExpressedAd(0, 0, 600, 300, "e0");
        idle(0);
        ADManager.showExpressedAd(0, 0, 1, "e0", 5, 6, 600, 300, false);
        idle(0);
        assertEquals(1, ((ViewGroup) shown(0)).getChildCount());
        // The express frame wraps its content's height instead of taking the 300 given to the
        // show.
        assertEquals(FrameLayout.LayoutParams.WRAP_CONTENT, shown(0).getLayoutParams().height);
        // The second show finds the cache used up: the expected answers are fShowInfoError, then a
        // load and show of a new ad.
        ADManager.showExpressedAd(0, 0, 1, "e0", 5, 6, 600, 300, false);
        idle(0);
        assertEquals(1, ((ViewGroup) shown(1)).getChildCount());
        assertEquals(Arrays.asList("SDKManager.fLoadInfoSuccess(0)", "SDKManager.fShowInfoSuccess(0)",
                "SDKManager.fShowInfoError(0)", "SDKManager.fLoadInfoSuccess(0)", "SDKManager.fShowInfoSuccess(0)"), sent());
    }

    @Test
    public void interactionAndBannerExpressAdsAreCachedForTheirShow() {
        ADManager.loadExpressedAd(0, 2, 600, 300, "e2");
        ADManager.loadExpressedAd(0, 1, 600, 300, "e1");
        idle(0);
        // Loading types 2 and 1 sends the game nothing; only their shows report.
        assertEquals(Collections.emptyList(), sent());
        ADManager.showExpressedAd(0, 2, 1, "e2", 0, 0, 600, 300, false);
        ADManager.showExpressedAd(0, 1, 2, "e1", 0, 0, 600, 300, false);
        idle(0);
        assertEquals(Arrays.asList("SDKManager.fShowInfoSuccess(0)", "SDKManager.fShowInfoSuccess(0)"), sent());
    }

    @Test
    public void movePosMovesTheAdOfItsIndexAndRemoveViewClearsAll() {
        ADManager.loadTextImgAd(0, 0, 0, "n-move");
        idle(0);
        View first = showNative(2, 1, "n-move", 0, 0, 0, 0);
        View other = showNative(2, 3, "n-move", 0, 0, 0, 0);
        ADManager.movePos(1, 30, 40);
        ADManager.movePos(2, 50, 60);
        idle(0);
        FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) first.getLayoutParams();
        FrameLayout.LayoutParams p2 = (FrameLayout.LayoutParams) other.getLayoutParams();
        assertEquals(Arrays.asList(30, 40, 50, 60), Arrays.asList(p1.leftMargin, p1.topMargin, p2.leftMargin, p2.topMargin));
        ADManager.loadExpressedAd(0, 0, 720, 300, "e-move");
        idle(0);
        ADManager.showExpressedAd(0, 0, 2, "e-move", 0, 0, 720, 300, false);
        idle(0);
        // The express ad is the frame's only child; it has a click listener while shown, and
        // removeView takes the listener away, as the check after removal shows.
        View express = ((ViewGroup) shown(layer().getChildCount() - 1)).getChildAt(0);
        assertTrue(express.hasOnClickListeners());
        ADManager.removeView();
        idle(0);
        assertEquals(0, layer().getChildCount());
        assertFalse(express.hasOnClickListeners());
        // After removeView no view is held at index 1, so the old view keeps its margin of 30.
        ADManager.movePos(1, 1, 1);
        idle(0);
        assertEquals(30, p1.leftMargin);
    }

    @Test
    public void splashShowsTheSdkViewUntilItsTimeIsOver() {
        CSJADManager.showCSJSplash("s0");
        idle(0);
        // The SDK's splash view sits inside fl_container; the page leaves the layer at 3000 ms and
        // not at 2999.
        assertEquals(1, ((ViewGroup) layer().findViewById(R.id.fl_container)).getChildCount());
        idle(2999);
        assertEquals(1, layer().getChildCount());
        idle(1);
        assertEquals(0, layer().getChildCount());
        // With an empty id nothing is left in the layer once the looper has run.
        CSJADManager.showCSJSplash("");
        idle(0);
        assertEquals(0, layer().getChildCount());
    }
}
