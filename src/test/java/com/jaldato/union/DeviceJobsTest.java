/*
 * Exercises the activity's Unity-facing device queries and actions under Robolectric. Each test
 * first sets shadow state (SIM, networks, battery, cameras, storage, alarms) and then checks what
 * the activity returns or did. Where the host controls a value, as with the CPU files, the
 * expected value is read from the same source, so the tests hold on any machine. The log test
 * turns the shared log switch back on before it ends.
 */
package com.jaldato.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/** Device and CPU facts, asset copy, logging, phone actions, HTTP, decrypt, event path, album. */
public class DeviceJobsTest extends UnityTestBase {

    @Test
    public void deviceFacts() {
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), activity.GetAndroidVersion());
        assertEquals(Build.MODEL, activity.GetModelName());
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        assertEquals("46000", activity.GetSimOperator());

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The active network is mobile with extra info "cmnet", and GetNetType is expected to
        // return that extra info.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        mobile.setExtraInfo("cmnet");
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        assertEquals("cmnet", activity.GetNetType());
        // Wi-Fi strength is checked as the level of RSSI -50 on a five-level scale from 0 to 4, as
        // WifiManager computes it.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = activity.getSystemService(WifiManager.class).getConnectionInfo();
        shadowOf(info).setRssi(-50);
        assertEquals(WifiManager.calculateSignalLevel(-50, 5), activity.getWifiStrength());

        // Level 40 of scale 80 is 40 / 80 × 100 = 50 percent. idle() runs pending main-thread work
        // so the broadcast is delivered before getPower is read.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        idle();
        assertEquals(50f, activity.getPower(), 0f);

        // Only a back camera is registered, at index 0, so the front-facing query must return
        // false.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        assertTrue(activity.HasCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
        assertFalse(activity.HasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(activity.isSDCardExist());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(activity.isSDCardExist());
        // registerStats takes total, free and available block counts. The expected free sizes use
        // the available counts (256 and 768), not the free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1024, 512, 256);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 2048, 1024, 768);
        // ShadowStatFs blocks are 4096 bytes, so one MB is 256 blocks. Integer division then gives
        // expected sizes of 4, 1, 8 and 3 MB.
        long mb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
        assertEquals(1024 / mb, activity.getSDCardTotleSize());
        assertEquals(256 / mb, activity.getSDCardFreeSize());
        assertEquals(2048 / mb, activity.GetInternalStorageTotalSize());
        assertEquals(768 / mb, activity.GetInternalStorageFreeSize());
    }

    @Test
    public void cpuFactsComeFromSysAndCpuinfo() throws Exception {
        // Each expected frequency is read from the same sysfs file when it is readable and is 0
        // otherwise, matching the helper's fallback.
        String[] files = {"cpuinfo_max_freq", "cpuinfo_min_freq", "scaling_cur_freq"};
        int[] freqs = {activity.GetCPUMaxFreq(), activity.GetCPUMinFreq(), activity.GetCPUCurrentFreq()};
        for (int i = 0; i < files.length; i++) {
            Path file = Paths.get("/sys/devices/system/cpu/cpu0/cpufreq/" + files[i]);
            assertEquals(files[i], Files.isReadable(file) ? Integer.parseInt(Files.readString(file).trim()) : 0, freqs[i]);
        }
        String hardware = Files.readAllLines(Paths.get("/proc/cpuinfo")).stream()
                .filter(line -> line.startsWith("Hardware")).map(line -> line.split(":", 2)[1].trim()).findFirst().orElse("");
        assertEquals(hardware, activity.GetCPUName());
    }

    @Test
    public void assetTreeIsCopiedAndCountedOncePerFile() throws Exception {
        File dest = new File(activity.getFilesDir(), "copy");
        // Robolectric lists "tree" as a.txt, b.txt and sub/c.txt, so the folder sub must exist.
        new File(dest, "sub").mkdirs();
        // Copying twice into the same folder must overwrite the files and still count 3, so the
        // count restarts with each copy instead of adding up.
        for (int round = 0; round < 2; round++) {
            activity.copyFile("tree", dest.getPath());
            waitFor(() -> !activity.isCopying());
            assertEquals(3, activity.getCurrentCount());
        }
        assertEquals("gamma\n", Files.readString(new File(dest, "sub/c.txt").toPath()));
        assertTrue(new File(dest, "a.txt").isFile() && new File(dest, "b.txt").isFile());
    }

    @Test
    public void logsGoToFileOrLogcatOnlyWhileEnabled() throws Exception {
        // Before any log path is set, file logging falls back to logcat under the same tag.
        activity.LogToLogCat("to logcat");
        activity.GameLogToFileInAndroid("no file yet");
        assertTrue(logged("Unity", "to logcat") && logged("Unity", "no file yet"));

        // The logs folder does not exist yet, so the logger has to create the parent folder
        // itself.
        File log = new File(activity.getFilesDir(), "logs/game.log");
        activity.SetLogPathInAndroid(log.getPath());
        activity.GameLogToFileInAndroid("first");
        activity.SetLogEnabled(false);
        activity.GameLogToFileInAndroid("hidden");
        activity.LogToLogCat("hidden too");
        // The switch is static and shared, so it is re-enabled here; leaving it off would silence
        // logging in later tests.
        activity.SetLogEnabled(true);
        activity.GameLogToFileInAndroid("second");
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(2, lines.size());
        // The first line must be a SimpleDateFormat timestamp with milliseconds, then one space,
        // then the message.
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} first"));
        assertTrue(lines.get(1).endsWith(" second"));
        assertFalse(logged("Unity", "hidden"));
    }

    @Test
    public void phoneActions() {
        // idle() runs pending main-thread work before the toast text is read.
        activity.AndroidToast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        activity.Vibrate();
        assertEquals(200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        activity.CopyToClipboard("copied text");
        assertEquals("copied text", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        activity.OpenNetworkSetting();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        AudioManager audio = activity.getSystemService(AudioManager.class);
        activity.SetMicEnabled(false);
        assertTrue(audio.isMicrophoneMute());
        activity.SetMicEnabled(true);
        assertFalse(audio.isMicrophoneMute());

        // Restart is checked through two effects: the activity finishes, and an alarm is scheduled
        // whose PendingIntent starts CcxFnSdkUnityActivity again.
        activity.reStartApp();
        assertTrue(activity.isFinishing());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(CcxFnSdkUnityActivity.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void httpGetReadsTheBodyOrGivesEmpty() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = "line one\nline two".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The body has no trailing newline, yet the expected result ends with one, so HttpGet
            // is expected to end every line it reads with "\n".
            assertEquals("line one\nline two\n", activity.HttpGet(base + "/hello"));
            // A path with no handler gets an error status from the server, and a malformed URL
            // fails before any request is made. Both must give an empty string.
            assertEquals("", activity.HttpGet(base + "/missing"));
            assertEquals("", activity.HttpGet("not a url"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void decryptHandsItsInputBack() {
        byte[] data = {1, 2, 3, 4};
        // assertArrayEquals compares contents, so the test only requires the same bytes back.
        assertArrayEquals(data, activity.ProcessDecrypt(data));
    }

    @Test
    public void openEventStoresPathAndTime() {
        long before = System.currentTimeMillis();
        activity.openEvent("/events/e1");
        // The preferences file is named after the package. loginTime must be no earlier than the
        // moment captured before the call.
        SharedPreferences stored = activity.getSharedPreferences(activity.getPackageName(), 0);
        assertEquals("/events/e1", stored.getString("eventPath", null));
        assertTrue(stored.getLong("loginTime", 0) >= before);
    }

    @Test
    public void albumIsDcimCameraAndScansItsFiles() {
        // The album is the Camera folder under the public DCIM directory, and ScanFile takes a
        // file name relative to it.
        String album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera";
        assertEquals(album, activity.GetAlbumDir());
        activity.ScanFile("shot.jpg");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album + "/shot.jpg"));
    }
}
