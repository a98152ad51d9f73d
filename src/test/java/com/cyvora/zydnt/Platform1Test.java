/*
 * Drives ad platform 1 through ADManager's statics and checks the answers, which end in 1, and
 * where views appear. A video is a second child of the content view, beside the ad layer. Each
 * text-image or express ad is a NativeExpressADView alone inside a frame in the layer. The video()
 * and adIn() helpers assert that shape before returning, so a test fails at the lookup if a view
 * is elsewhere. The 2999 ms and 1 ms idles check three-second edges exactly.
 */
package com.cyvora.zydnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvora.zydnt.ad.GDTADManager;
import com.cyvora.zydnt.widget.TouchFrameLayout;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.unity3d.player.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Ad platform 1: the game passes 1 and hears back "1". */
public class Platform1Test extends PluginTest {
    /**
     * Expected answers to the game, each ending in the platform number 1.
     */
    private static final String LOADED = "SDKManager.fLoadAdSuccess(1)";
    private static final String INFO_LOADED = "SDKManager.fLoadInfoSuccess(1)";
    private static final String INFO_SHOWN = "SDKManager.fShowInfoSuccess(1)";

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private FrameLayout.LayoutParams params(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    /** The stand-in video view shown over the activity, beside the ad layer. */
    private View video() {
        assertEquals(2, content().getChildCount());
        return content().getChildAt(1);
    }

    /** The ad view inside the frame at this place in the layer. */
    private View adIn(int index) {
        ViewGroup frame = (ViewGroup) layer().getChildAt(index);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof NativeExpressADView);
        return frame.getChildAt(0);
    }

    @Test
    public void rewardedVideoLoadsPlaysReportsTheClickAndIsShownOnlyOnce() {
        ADManager.loadVideoAd(1, "p1-video");
        idle(0);
        assertEquals(Collections.singletonList(LOADED), sent());

        ADManager.showVideoAd(1, "p1-video");
        idle(0);
        // The click is reported at once; the video closes by itself only at 3000 ms, and only then
        // is the finish reported.
        video().performClick();
        assertEquals(Arrays.asList(LOADED, "SDKManager.fADClicked(1)"), sent());
        idle(2999);
        assertEquals(2, content().getChildCount());
        idle(1);
        assertEquals(1, content().getChildCount());
        assertEquals(Arrays.asList(LOADED, "SDKManager.fADClicked(1)", "SDKManager.fPlayADFinished(1)"), sent());

        // The cached video was used up: the same show now loads a new one and plays it.
        ADManager.showVideoAd(1, "p1-video");
        idle(0);
        // This asserts the freshly loaded video is on screen before time runs on.
        video();
        idle(3000);
        assertEquals(Arrays.asList(LOADED, "SDKManager.fADClicked(1)", "SDKManager.fPlayADFinished(1)",
                LOADED, "SDKManager.fPlayADFinished(1)"), sent());
        // After the second play the content view again holds only the ad layer.
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void videosLoadedTogetherKeepTheirSlotsAndAClosedEarlyOneIsNoFinishedPlay() {
        ADManager.loadVideoAd(1, "p1-a");
        ADManager.loadVideoAd(1, "p1-b");
        idle(0);
        ADManager.showVideoAd(1, "p1-a");
        idle(0);
        // The video shown is the one for p1-a, so loading p1-b afterwards did not replace it.
        assertEquals("GDT reward video p1-a", ((TextView) video()).getText());
        // A long click closes the video early; the expected answer is fPlayADError with no finish.
        video().performLongClick();
        idle(3000);
        assertEquals(Arrays.asList(LOADED, LOADED, "SDKManager.fPlayADError(1)"), sent());
    }

    @Test
    public void aVideoThatCannotLoadIsALoadErrorOnBothPathsNeverAPlayError() {
        ADManager.loadVideoAd(1, "");
        idle(0);
        ADManager.showVideoAd(1, "");
        idle(3000);
        // With an empty id both the load and the show report fLoadAdError, and the show adds no
        // video.
        assertEquals(Arrays.asList("SDKManager.fLoadAdError(1)", "SDKManager.fLoadAdError(1)"), sent());
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void textImageShowsTheCachedViewAtItsPlaceThenLoadsAgain() {
        ADManager.loadTextImgAd(1, 600, 200, "p1-text");
        idle(0);
        assertEquals(Collections.singletonList(INFO_LOADED), sent());

        ADManager.showTextImgAd(1, 1, 1, "p1-text", 10, 20, 600, 200, true);
        // The cached ad is in the layer right after the show, before any idle; a load for the same
        // id follows, which is why the answers end with a second fLoadInfoSuccess.
        View frame = layer().getChildAt(0);
        assertTrue(frame instanceof TouchFrameLayout);
        assertEquals(10, params(frame).leftMargin);
        assertEquals(20, params(frame).topMargin);
        // The ad view's first child is a TextView naming the code id it was loaded for.
        assertEquals("GDT ad p1-text", ((TextView) ((ViewGroup) adIn(0)).getChildAt(0)).getText());
        idle(0);
        assertEquals(Arrays.asList(INFO_LOADED, INFO_SHOWN, INFO_LOADED), sent());
        assertEquals(1, layer().getChildCount());
    }

    @Test
    public void textImageWithNothingCachedLoadsAndShowsItsOwnExpressAd() {
        ADManager.showTextImgAd(1, 1, 1, "p1-text-fresh", 30, 40, 600, 200, false);
        // With nothing cached the layer stays empty until the looper runs the load's answer; only
        // then is the ad shown.
        assertEquals(0, layer().getChildCount());
        idle(0);
        assertEquals(Arrays.asList(INFO_LOADED, INFO_SHOWN), sent());
        View frame = layer().getChildAt(0);
        // touch false gives a plain frame rather than a TouchFrameLayout.
        assertFalse(frame instanceof TouchFrameLayout);
        assertEquals(30, params(frame).leftMargin);
        assertEquals(40, params(frame).topMargin);
        assertEquals(1, ((ViewGroup) adIn(0)).getChildCount());
    }

    @Test
    public void expressShowsTheCachedViewAndNoReloadFollows() {
        ADManager.loadExpressedAd(1, 1, 600, 200, "p1-express");
        idle(0);
        ADManager.showExpressedAd(1, 1, 1, "p1-express", 0, 0, 600, 200, true);
        adIn(0);
        idle(3000);
        // Unlike text-image, an express show does not reload, so 3000 ms later there is still one
        // load and one show.
        assertEquals(Arrays.asList(INFO_LOADED, INFO_SHOWN), sent());
        assertEquals(1, layer().getChildCount());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void widthsArePixelsTurnedIntoDpAndZeroMeansFullWidth() {
        // Cached path (the plug-in's SDK manager sizes the ad when it loads).
        ADManager.loadTextImgAd(1, 1000, 0, "p1-dp-1000");
        ADManager.loadTextImgAd(1, 0, 0, "p1-dp-0");
        idle(0);
        ADManager.showTextImgAd(1, 1, 1, "p1-dp-1000", 0, 0, 1000, 0, true);
        ADManager.showTextImgAd(1, 1, 2, "p1-dp-0", 0, 0, 0, 0, true);
        // Fallback path (ADManager's own express load).
        ADManager.showExpressedAd(1, 1, 1, "p1-dp-own-1000", 0, 0, 1000, 300, true);
        idle(0);
        ADManager.showExpressedAd(1, 1, 2, "p1-dp-own-0", 0, 0, 0, 0, true);
        idle(0);
        // Four frames in show order: the two cached text-image ads at 0 and 1, and the two express
        // ads each show loaded itself at 2 and 3.
        assertEquals(4, layer().getChildCount());
        // At xxhdpi the density is 3, so 1000 px becomes 333 dp, and 333 dp lays out as 999 px on
        // both paths; a width of 0 gives MATCH_PARENT.
        assertEquals(999, params(adIn(0)).width);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params(adIn(1)).width);
        assertEquals(999, params(adIn(2)).width);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params(adIn(3)).width);
        // The frames of the full-width ads are full width too, and wrap the ad's height.
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, params(layer().getChildAt(1)).width);
        assertEquals(Arrays.asList(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT),
                Arrays.asList(params(layer().getChildAt(3)).width, params(layer().getChildAt(3)).height));
    }

    @Test
    public void movePosMovesTheViewOfItsIndexAndRemoveViewEmptiesTheLayer() {
        ADManager.loadTextImgAd(1, 300, 100, "p1-move-cached");
        idle(0);
        ADManager.showTextImgAd(1, 1, 1, "p1-move-cached", 1, 2, 300, 100, true);
        ADManager.showTextImgAd(1, 1, 2, "p1-move-own", 3, 4, 300, 100, true);
        idle(0);
        View first = layer().getChildAt(0);
        View second = layer().getChildAt(1);

        ADManager.movePos(1, 50, 60);
        idle(0);
        // Each index moves only its own view: index 1 moves the cached ad and index 2 the one its
        // show loaded.
        assertEquals(Arrays.asList(50, 60, 3, 4), margins(first, second));
        ADManager.movePos(2, 70, 80);
        idle(0);
        assertEquals(Arrays.asList(50, 60, 70, 80), margins(first, second));

        ADManager.removeView();
        idle(0);
        assertEquals(0, layer().getChildCount());
        ADManager.movePos(1, 5, 5);
        idle(0);
        // After removeView, index 1 no longer reaches the old view, so its left margin stays at
        // 50.
        assertEquals(50, params(first).leftMargin);
    }

    /**
     * Flattens each view's left and top margins, in order, into one list so one comparison covers
     * them all.
     */
    private List<Integer> margins(View... views) {
        List<Integer> margins = new ArrayList<>();
        for (View view : views) {
            margins.add(params(view).leftMargin);
            margins.add(params(view).topMargin);
        }
        return margins;
    }

    @Test
    public void splashShowsTheAdInItsContainerAndGoesAwayWhenDismissed() {
        GDTADManager.showGDTSplashAd("p1-splash");
        idle(0);
        assertEquals(1, layer().getChildCount());
        ViewGroup container = layer().findViewById(R.id.fl_container);
        assertEquals(1, container.getChildCount());
        // The splash page, with the SDK view inside fl_container, stays until 3000 ms and leaves
        // at exactly that point.
        idle(2999);
        assertEquals(1, layer().getChildCount());
        idle(1);
        assertEquals(0, layer().getChildCount());
    }

    @Test
    public void splashWithNoAdStaysForThreeSecondsAfterTheFailure() {
        GDTADManager.showGDTSplashAd("");
        idle(0);
        assertEquals(1, layer().getChildCount());
        // With an empty id the page still appears, with an empty container, and leaves 3000 ms
        // after the failure.
        assertEquals(0, ((ViewGroup) layer().findViewById(R.id.fl_container)).getChildCount());
        idle(2999);
        assertEquals(1, layer().getChildCount());
        idle(1);
        assertEquals(0, layer().getChildCount());
    }

    @Test
    public void actionReportsCarryTheUserId() {
        ADManager.GDTSetUserId("u1");
        ADManager.GDTSDKActRegister();
        ADManager.GDTSDKActKeep();
        List<String> reports = new ArrayList<>();
        // Reports are read from the GDTAction log tag; the keep call logs START_APP with a stay
        // length of 1, and both reports end with the user id.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDTAction")) reports.add(item.msg);
        assertEquals(Arrays.asList("logAction REGISTER userId=u1",
                "logAction START_APP {\"length_of_stay\":1} userId=u1"), reports);
    }
}
