/*
 * Robolectric tests that call the Unity-facing activity's SDK methods and check the effects
 * through what reached Unity and what was logged. Each test starts from the activity that
 * UnityTestBase has just created. It calls activity methods and runs idle() so that work posted to
 * the main looper finishes. It then reads the results with sent(method) for Unity messages or with
 * logged(tag, text) for log lines. The signed-in user comes from the fnsdk.user system property,
 * written as name, uid, ext and an optional phone, separated by commas; the base class clears it
 * before each start.
 */
package com.jaldato.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.platform.FNConfig;
import com.lanvelor.fnsdk.server.LoginCheckServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Start, sign-in, pay, platform screens, exit, update, reports, binding, platform facts, lifecycle. */
public class SdkJobsTest extends UnityTestBase {

    @Test
    public void startKeepsScreenOnRegistersReceiversAndReportsInit() {
        // Only the keep-screen-on bit is masked out, so any other window flags set at start don't
        // affect the check.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // messages() holds everything sent to Unity since the activity started, so the exact
        // one-item list means that start sends init success and nothing else.
        assertEquals(Arrays.asList("AndroidCallback|FnSdkInitSuccess|"), messages());
        List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
        // A receiver counts if any registered filter has the action, so one receiver may carry
        // both actions, or each may have its own.
        List<String> actions = Arrays.asList(Intent.ACTION_BATTERY_CHANGED, WifiManager.RSSI_CHANGED_ACTION);
        for (String action : actions) {
            assertTrue(action, receivers.stream().anyMatch(r -> r.getIntentFilter().hasAction(action)));
        }
        assertTrue(logged("CrashReport", "initCrashReport"));
        // Code 0 is what the SpeechRecognizer stub's createRecognizer always passes to onInit.
        assertTrue(logged("Unity", "SpeechRecognizer init() code = 0"));
    }

    @Test
    public void callbacksGoToTheNamedObjectAndListSupportedFunctions() {
        // Setting the object name after start redirects later messages, which then arrive as
        // GameRoot messages instead of AndroidCallback ones.
        activity.setAndroidCallbackUnityObjectName("GameRoot");
        activity.initSupportFuncCallBackUnity();
        idle();
        // The text alternates a function name and its "true" or "false", joined by SEP in
        // alphabetical order; only logout and switchUser are expected to be supported.
        String expected = String.join(SEP, "hideFloatBar", "false", "logout", "true", "showBBS", "false", "showFloatBar", "false",
                "showGameCenter", "false", "showPlatformExitDialog", "false", "showUserCenter", "false", "switchUser", "true");
        // contains is used rather than equals because the init message sent at start is also in
        // the list.
        assertTrue(messages().contains("GameRoot|FnSdkInitSupprotFunction|" + expected));
    }

    @Test
    public void loginAnswersCompleteCancelOrError() {
        // No fnsdk.user is set yet, so this first login is expected to cancel.
        activity.login();
        idle();
        assertEquals(Arrays.asList("登录取消"), sent("LoginCancel"));

        // The empty uid between the commas should fail the login; only the count is checked, so
        // the error text is free.
        System.setProperty("fnsdk.user", "Ann,,vip");
        activity.login();
        idle();
        assertEquals(1, sent("LoginError").size());

        System.setProperty("fnsdk.user", "Ann,1001,vip");
        activity.login();
        idle();
        // sent accumulates over the whole test, so this one-item list also shows that the
        // cancelled and failed logins sent no LoginComplete.
        assertEquals(Arrays.asList("name = Ann" + SEP + "uid = 1001" + SEP + "ext = vip"), sent("LoginComplete"));
    }

    @Test
    public void debugLoginCheckAsksTheCheckServer() throws Exception {
        System.setProperty("fnsdk.user", "Ann,1001,vip");
        // Debug mode makes a login also ask the LoginCheckServer and log its verdict under the
        // Unity tag.
        activity.setDebug("TRUE");
        LoginCheckServer server = new LoginCheckServer();
        // The server runs only around the first login, and stop() sits in finally so it is shut
        // down even when waitFor fails.
        server.start();
        try {
            activity.login();
            // waitFor polls instead of one idle(), because the verdict may come from another
            // thread; idle() only runs work that is already queued.
            waitFor(() -> logged("Unity", "登录验证成功！\n\nname = Ann\nuid = 1001"));
        } finally {
            server.stop();
        }
        // With the server stopped, the same login is expected to log a failed check.
        activity.login();
        waitFor(() -> logged("Unity", "登录验证失败"));
    }

    @Test
    public void switchUserAndLogout() {
        // The trailing comma leaves ext empty, which shows up as "ext = " with nothing after it.
        System.setProperty("fnsdk.user", "Bob,2002,");
        activity.switchUser();
        idle();
        assertEquals(Arrays.asList("name = Bob" + SEP + "uid = 2002" + SEP + "ext = "), sent("LoginComplete"));
        activity.logout();
        idle();
        assertEquals(Arrays.asList("注销成功"), sent("LoginOutSuccess"));
        // A second logout with nobody signed in gives LoginException, and LoginOutSuccess stays at
        // one message.
        activity.logout();
        idle();
        assertEquals(Arrays.asList("nobody is signed in"), sent("LoginException"));
    }

    /**
     * The first payment runs before the SDK singleton is told it was paid, so support is reported
     * false, no success is sent and a toast starting with the failure text appears.
     */
    @Test
    public void payIsRefusedUnpaidAndSucceedsWhenBillingPays() {
        activity.setDebug("true");
        activity.CheckIsSupportPay();
        pay();
        assertEquals(Arrays.asList("false"), sent("OnCheckIsSupportPay"));
        assertTrue(sent("FnSdkPaySuccess").isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单失败"));

        // The paid flag is set on the shared SDK instance, so it applies to every later call that
        // reaches that instance.
        SsjjFNSDK.getInstance().setPaidForTest(true);
        activity.CheckIsSupportPay();
        pay();
        // The list grows to false then true because sent keeps the answer from the first check.
        assertEquals(Arrays.asList("false", "true"), sent("OnCheckIsSupportPay"));
        // The success text is the order id, which is pay's last argument.
        assertEquals(Arrays.asList("order-1"), sent("FnSdkPaySuccess"));
    }

    private void pay() {
        // The ten-gem and price values are only passed through; the test checks the replies, not
        // these values.
        activity.pay("Gems", "60 gems", "6", "60", 10, "gems60", "gem", "s1", "Hero", "r1", "12", "order-1");
        idle();
    }

    @Test
    public void platformScreensReachTheSdk() {
        activity.showUserCenter();
        activity.showBBS();
        activity.showGameCenter();
        activity.showFloatBar();
        activity.hideFloatBar();
        activity.ShowOCS();
        activity.ShowUserCenter();
        activity.ShowSpecialBBS();
        activity.ShowWebHome();
        activity.ShowGift();
        activity.ShowSociety();
        idle();
        // The five lower-case calls should log their own names. The six capitalised Show calls
        // should log AssiSupportFunc with a code each; the loop checks that each code was logged,
        // not which call logged it.
        for (String call : new String[] {"showUserCenter", "showBBS", "showGameCenter", "showFloatBar", "hideFloatBar",
                "AssiSupportFunc 2003", "AssiSupportFunc 3001", "AssiSupportFunc 3002", "AssiSupportFunc 3004",
                "AssiSupportFunc 3006", "AssiSupportFunc 5001"}) {
            assertTrue(call, logged("SsjjFNSDK", call));
        }
    }

    @Test
    public void exitDialogExitsTheApp() {
        activity.showExitDialog();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button runs the dialog's handler, and the following idle() lets
        // the dismissal and finish go through.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill for this pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void checkUpdateFindsNoNewVersion() {
        activity.checkUpdate();
        idle();
        assertEquals(Arrays.asList("未发现新版本"), sent("FnSdkNotNewVersion"));
    }

    @Test
    public void eventReportsReachTheSdk() {
        // Each report should be logged as its method name followed by its arguments, separated by
        // spaces in call order, as the loop below expects.
        activity.logLoginFinish("1001");
        activity.logSelectServer("12", "Ann", "s1");
        activity.logCreateRole("r1", "Hero", "s1", "First");
        activity.logEnterGame("r1", "Hero", "12", "s1", "First");
        activity.logRoleLevel("13", "s1");
        idle();
        for (String line : new String[] {"logLoginFinish 1001", "logSelectServer 12 Ann s1", "logCreateRole r1 Hero s1 First",
                "logEnterGame r1 Hero 12 s1 First", "logRoleLevel 13 s1"}) {
            assertTrue(line, logged("SsjjFNSDK", line));
        }
    }

    @Test
    public void bindInfoNeedsASignedInAccountAndItsPhone() {
        // No idle() follows, so the error is expected to be sent synchronously while nobody is
        // signed in.
        activity.SenselessGetBindInfo();
        assertEquals(Arrays.asList("nobody is signed in"), sent("OnGetBindInfoError"));

        System.setProperty("fnsdk.user", "Ann,1001,vip");
        activity.login();
        idle();
        activity.SenselessGetBindInfo();
        // With a user who has no phone, GetBindInfo sends "0" and SenseLessAccountSet sends
        // nothing, so the list holds one item.
        activity.SenseLessAccountSet();
        assertEquals(Arrays.asList("0"), sent("OnGetBindInfo"));

        // The fourth field is the phone. After this login both calls send it, so the list grows
        // from "0" to "0", phone, phone.
        System.setProperty("fnsdk.user", "Ann,1001,vip,13800000000");
        activity.login();
        idle();
        activity.SenselessGetBindInfo();
        activity.SenseLessAccountSet();
        assertEquals(Arrays.asList("0", "13800000000", "13800000000"), sent("OnGetBindInfo"));
    }

    @Test
    public void platformFactsComeFromConfigAndDevice() {
        // The device id is expected to be Android's ANDROID_ID, and the name and type are expected
        // to be Build.MODEL and Build.DEVICE.
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), activity.GetDeviceId());
        assertEquals(Build.MODEL, activity.GetDeviceName());
        assertEquals(Build.DEVICE, activity.GetDeviceType());
        // Three id getters and five tag getters should all return the configured platform id and
        // tag.
        for (String id : new String[] {activity.GetFnPid(), activity.GetRawFNPid(), activity.GetPlatformId()}) {
            assertEquals(FNConfig.fn_platformId, id);
        }
        for (String tag : new String[] {activity.GetFNPTag(), activity.GetRawFNPTag(), activity.GetPlatformTag(),
                activity.GetSYChannel(), activity.GetFNChannel()}) {
            assertEquals(FNConfig.fn_platformTag, tag);
        }
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // The base class has already run create, start and resume, so this sequence goes on from a
        // resumed activity and ends with destroy.
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        // onStart and onResume are not in the list, so their forwarding is not checked here.
        for (String call : new String[] {"onNewIntent", "onPause", "onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, logged("SsjjFNSDK", call));
        }
    }
}
