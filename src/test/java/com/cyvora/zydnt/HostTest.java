/*
 * Checks the host activity and the consent page that ADManager.showPermission puts into the ad
 * layer. Starting sets the static activity. Agreeing stores the flag and asks for permissions with
 * request code 1008, and the 1008 result removes the page. Disagreeing closes the app after one
 * second, the close warning is throttled, and the two links open web pages. Each test shows the
 * page and then idles once, so the page is added before its views are looked up.
 */
package com.cyvora.zydnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cyvora.zydnt.util.CommonUtil;
import com.qq.e.union.demo.MainActivity;
import com.unity3d.player.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class HostTest extends PluginTest {

    @Test
    public void startSetsTheActivityAndAsksForTheSdkPermissions() {
        assertEquals(activity, MainActivity.activity);
        assertEquals(0, layer().getChildCount());
        ADManager.requestCSJPermission();
        // The last permission request the activity made holds the SDK array, so finding one of its
        // entries shows requestCSJPermission passed that array on.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void agreeStoresTheFlagAndRequestsPermissionsThenTheResultRemovesThePage() {
        ADManager.showPermission();
        idle(0);
        // The tests expect pageChange to be 1 while the page is up, 2 after agree hides it, and 0
        // once the 1008 result removes it.
        assertEquals(1, ADManager.getPageChange());
        View page = layer().findViewById(R.id.rl_container);
        activity.findViewById(R.id.tv_agree).performClick();
        assertEquals(2, ADManager.getPageChange());
        // Agree only hides the page; it stays in the layer until the permission result arrives.
        assertEquals(View.INVISIBLE, page.getVisibility());
        // The read defaults to true, so the check passes only if agree actually wrote false.
        assertFalse(activity.getSharedPreferences(CommonUtil.SYS_PREFS, Context.MODE_PRIVATE).getBoolean("KeyNeedShowAgree", true));
        assertEquals(1008, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The result callback is called by hand with empty arrays, because only the request code
        // decides whether the page goes.
        activity.onRequestPermissionsResult(1008, new String[0], new int[0]);
        assertEquals(0, ADManager.getPageChange());
        assertNull(layer().findViewById(R.id.rl_container));
    }

    @Test
    public void anotherPermissionResultLeavesTheConsentPage() {
        ADManager.showPermission();
        idle(0);
        // Any request code other than 1008 leaves both the page and pageChange as they were.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(1, ADManager.getPageChange());
        assertEquals(1, layer().getChildCount());
    }

    @Test
    public void disagreeWarnsThenClosesTheAppAfterOneSecond() {
        ADManager.showPermission();
        idle(0);
        activity.findViewById(R.id.tv_no).performClick();
        idle(0);
        assertEquals("不同意授权，将关闭APP", ShadowToast.getTextOfLatestToast());
        // Idling 999 ms and then 1 ms pins the close to exactly one second after the click.
        idle(999);
        assertFalse(activity.isFinishing());
        idle(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeRemindsAtMostOnceEveryTwoSeconds() {
        ADManager.showPermission();
        idle(0);
        View close = activity.findViewById(R.id.rl_close);
        close.performClick();
        close.performClick();
        // The two quick clicks and the one at 1999 ms all fall in the first two-second window, so
        // only one toast is shown; the click at 2000 ms shows the second.
        idle(1999);
        close.performClick();
        idle(0);
        assertEquals(1, ShadowToast.shownToastCount());
        idle(1);
        close.performClick();
        idle(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请同意授权，否则将无法使用APP功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenTheTermsAndThePrivacyPage() {
        ADManager.showPermission();
        idle(0);
        activity.findViewById(R.id.tv_profile).performClick();
        // Started intents come back in start order: the first from tv_profile, which ends in
        // service.html, and the second from tv_service, which ends in privacy.html.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.tv_service).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().endsWith("/service.html"));
        assertTrue(privacy.getDataString().endsWith("/privacy.html"));
    }
}
