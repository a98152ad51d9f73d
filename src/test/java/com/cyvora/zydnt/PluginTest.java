package com.cyvora.zydnt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.union.demo.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the plug-in as the game does: Android launches MainActivity, then the game calls init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    protected MainActivity activity;

    @Before
    public void launch() {
        ShadowLog.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ADManager.init();
    }

    /** What the game received, as SDKManager.method(arg), in order. */
    protected static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.type == Log.INFO && item.msg.startsWith("SDKManager.")) messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main looper for the given time, with everything due in it. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The layer the ads go on. */
    protected FrameLayout layer() {
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
