/*
 * Base class for the activity tests. Before each test it resets the callback target and the
 * fnsdk.user property, lets a subclass prepare the device, builds CcxFnSdkUnityActivity through
 * create, start and resume, and then runs the main looper. Results are read back from
 * Robolectric's ShadowLog. Messages to Unity are logged under the UnitySendMessage tag as
 * object|method|text, which messages() and sent() take apart.
 */
package com.jaldato.union;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldato.union.logger.Logger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the activity as the program does; reads what Unity was sent from the log. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    /**
     * Control character that separates fields inside a message text; the tests join their expected
     * texts with it.
     */
    protected static final String SEP = "\1";
    protected ActivityController<CcxFnSdkUnityActivity> controller;
    protected CcxFnSdkUnityActivity activity;

    @Before
    public void startActivity() {
        // Resets the callback object name, which a test may change, before the next activity
        // starts.
        AndroidCallbackUnity.getInstance().Init(Config.GO_NAME_IN_U3D_TO_CALLBACK);
        Config.isLogEnabled = true;
        Logger.setLogPath(null);
        System.clearProperty("fnsdk.user");
        beforeStart();
        // beforeStart runs before this line because create() is where onCreate happens.
        controller = Robolectric.buildActivity(CcxFnSdkUnityActivity.class).create().start().resume();
        activity = controller.get();
        idle();
    }

    /** Device set-up that must come before onCreate. */
    protected void beforeStart() {
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every message Unity was sent, as "gameObject|method|text". */
    protected static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The texts of the messages of that method, in order. */
    protected static List<String> sent(String method) {
        List<String> texts = new ArrayList<>();
        for (String message : messages()) {
            // The limit of 3 keeps any '|' inside the text part. A message with no '|' at all has
            // no parts[1] and throws here.
            String[] parts = message.split("\\|", 3);
            if (parts[1].equals(method)) {
                texts.add(parts[2]);
            }
        }
        return texts;
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches on a substring, so a check passes if any line under the tag contains the
            // text.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall time. Each round sleeps 20 ms, then runs the main
        // looper so that callbacks posted by background threads can run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // The condition is checked once more, so a condition met in the last round still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
