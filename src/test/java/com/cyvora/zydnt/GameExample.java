/*
 * Runs one scripted session on Robolectric. Each step prints its label, runs, then advances the
 * main looper five seconds so posted callbacks and ad timers fire. It then prints only the log
 * lines added since the previous step, plus how many views the ad layer holds. play repeats the
 * same load, show, move and remove sequence for platform 0 and then platform 1, and ends with the
 * two splashes and the action reports.
 */
package com.cyvora.zydnt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.cyvora.zydnt.ad.CSJADManager;
import com.cyvora.zydnt.ad.GDTADManager;
import com.qq.e.union.demo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Plays the game's part (Unity is not served): Android launches MainActivity, then the plug-in's
 * statics are called as the game's scripts call them, and every answer the game gets is printed.
 * Run: mvn -B test -Dtest=GameExample [-Dvideo0=id -Dnative0=id -Dexpress0=id -Dsplash0=id, ...1]
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Number of log entries already handled; after each step it moves to the current log size, so
     * the next step prints only its own lines.
     */
    private int seen;

    private void call(String what, Runnable call) {
        System.out.println("> " + what);
        call.run();
        // Lets the ads answer, play and close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(seen, ShadowLog.getLogs().size())) {
            // && binds tighter than ||, so a line passes when it is a Unity line starting with
            // "SDKManager." or any GDTAction line, whatever its text.
            if (item.tag.equals("Unity") && item.msg.startsWith("SDKManager.") || item.tag.equals("GDTAction")) {
                System.out.println("    " + item.tag + ": " + item.msg);
            }
        }
        seen = ShadowLog.getLogs().size();
        // The content view's first child is the ad layer; its child count is how many ads are
        // still on screen after the step.
        ViewGroup layer = (ViewGroup) ((ViewGroup) MainActivity.activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("    ads on screen: " + layer.getChildCount());
    }

    private static String id(String name) {
        // With no -Dvideo0 given, for example, id("video0") returns "sample-video0".
        return System.getProperty(name, "sample-" + name);
    }

    @Test
    public void play() {
        Robolectric.buildActivity(MainActivity.class).setup();
        call("ADManager.init()", ADManager::init);
        call("ADManager.requestCSJPermission()", ADManager::requestCSJPermission);
        for (int p = 0; p <= 1; p++) {
            // The loop variable changes, so a lambda cannot capture it; the final copy gives each
            // step the platform of its round.
            final int platform = p;
            String video = id("video" + p), nativeAd = id("native" + p), express = id("express" + p);
            call("loadVideoAd(" + p + ", \"" + video + "\")", () -> ADManager.loadVideoAd(platform, video));
            call("showVideoAd(" + p + ", \"" + video + "\")", () -> ADManager.showVideoAd(platform, video));
            call("loadTextImgAd(" + p + ", 1080, 600, \"" + nativeAd + "\")", () -> ADManager.loadTextImgAd(platform, 1080, 600, nativeAd));
            call("showTextImgAd(" + p + ", type 2, index 1, \"" + nativeAd + "\", 0, 100, 1080, 600, touch)",
                    () -> ADManager.showTextImgAd(platform, 2, 1, nativeAd, 0, 100, 1080, 600, true));
            call("loadExpressedAd(" + p + ", type 0, 1080, 400, \"" + express + "\")", () -> ADManager.loadExpressedAd(platform, 0, 1080, 400, express));
            call("showExpressedAd(" + p + ", type 0, index 2, \"" + express + "\", 0, 800, 1080, 400)",
                    () -> ADManager.showExpressedAd(platform, 0, 2, express, 0, 800, 1080, 400, false));
            call("movePos(1, 20, 300)", () -> ADManager.movePos(1, 20, 300));
            // removeView ends each round with an empty layer, so platform 1 starts with no ads
            // left over from platform 0.
            call("removeView()", ADManager::removeView);
        }
        call("CSJADManager.showCSJSplash(\"" + id("splash0") + "\")", () -> CSJADManager.showCSJSplash(id("splash0")));
        call("GDTADManager.showGDTSplashAd(\"" + id("splash1") + "\")", () -> GDTADManager.showGDTSplashAd(id("splash1")));
        // The user id is set before both action reports so that each one carries it.
        call("GDTSetUserId(\"player-1\")", () -> ADManager.GDTSetUserId("player-1"));
        call("GDTSDKActRegister()", ADManager::GDTSDKActRegister);
        call("GDTSDKActKeep()", ADManager::GDTSDKActKeep);
    }
}
