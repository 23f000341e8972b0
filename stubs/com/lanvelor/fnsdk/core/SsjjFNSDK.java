/*
 * Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here).
 * Sign-in: the player's account is the system property fnsdk.user = name,uid,ext[,phone]; without it
 * the player cancels. Billing answers unpaid; only a test's own call to setPaidForTest makes it paid.
 * Share links point at SHARE_HOST, the platform's share server, which is not rebuilt either. Taking,
 * picking and cropping images go to other apps through Android's own intents.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SsjjFNSDK {
    private static final String TAG = "SsjjFNSDK";
    private static final String SHARE_HOST = "https://share.example.com";
    private static final int REQUEST_CAMERA = 4301;
    private static final int REQUEST_LOCAL = 4302;
    private static final int REQUEST_CROP = 4303;
    private static final SsjjFNSDK instance = new SsjjFNSDK();

    private SsjjFNUserListener userListener;
    SsjjFNUser user;
    String phone = "";
    boolean paid;
    private String oauthData;
    private final Map<Integer, PendingPick> picks = new HashMap<>();

    /** An image asked of another app, waiting for its answer in onActivityResult. */
    private static class PendingPick {
        final Activity activity;
        final SsjjFNListener listener;
        final String outputPath;

        PendingPick(Activity activity, SsjjFNListener listener, String outputPath) {
            this.activity = activity;
            this.listener = listener;
            this.outputPath = outputPath;
        }
    }

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    /** Only a test calls this: billing here is otherwise unpaid. */
    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        user = null;
        phone = "";
        paid = false;
        picks.clear();
        listener.onSucceed();
    }

    public void setUserListener(SsjjFNUserListener listener) {
        userListener = listener;
    }

    public void login(Activity activity) {
        signIn(false);
    }

    public void switchUser(Activity activity) {
        signIn(true);
    }

    private void signIn(boolean switching) {
        String account = System.getProperty("fnsdk.user");
        if (account == null) {
            userListener.onLoginCancel();
            return;
        }
        String[] fields = Arrays.copyOf(account.split(",", -1), 4);
        if (TextUtils.isEmpty(fields[0]) || TextUtils.isEmpty(fields[1])) {
            userListener.onLoginFailed("the account needs a name and a uid: " + account);
            return;
        }
        SsjjFNUser signedIn = new SsjjFNUser();
        signedIn.name = fields[0];
        signedIn.uid = fields[1];
        signedIn.ext = fields[2] == null ? "" : fields[2];
        user = signedIn;
        phone = fields[3] == null ? "" : fields[3];
        if (switching) {
            userListener.onSwitchUser(signedIn);
        } else {
            userListener.onLoginSucceed(signedIn);
        }
    }

    public void logout(Activity activity) {
        if (user == null) {
            userListener.onLogoutException("nobody is signed in");
            return;
        }
        user = null;
        phone = "";
        userListener.onLogout();
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        if (paid) {
            listener.onSucceed();
        } else {
            listener.onFailed("unpaid: no billing service here");
        }
    }

    public void exit(SsjjFNExitListener listener) {
        listener.onCompleted();
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        listener.onCancel();
    }

    public boolean isSurportFunc(String func) {
        return SsjjFNTag.FUNC_logout.equals(func) || SsjjFNTag.FUNC_switchUser.equals(func);
    }

    public void showUserCenter(Activity activity) {
        log("showUserCenter");
    }

    public void showBBS(Activity activity) {
        log("showBBS");
    }

    public void showGameCenter(Activity activity) {
        log("showGameCenter");
    }

    public void showFloatBar(Activity activity) {
        log("showFloatBar");
    }

    public void hideFloatBar(Activity activity) {
        log("hideFloatBar");
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        listener.onNotNewVersion();
    }

    public void logLoginFinish(String uid) {
        log("logLoginFinish", uid);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        log("logSelectServer", roleLevel, userName, serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        log("logCreateRole", roleId, roleName, serverId, serverName);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        log("logEnterGame", roleId, roleName, roleLevel, serverId, serverName);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        log("logRoleLevel", roleLevel, serverId);
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent");
    }

    public void onStart() {
        log("onStart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void setOauthData(Activity activity, String data) {
        oauthData = data;
    }

    public void invoke(Activity activity, String name, SsjjFNParams params, SsjjFNListener listener) {
        switch (name) {
            case "getShareUrl":
            case "getPuzzleUrl":
                shareUrl(name.equals("getPuzzleUrl"), params, listener);
                break;
            case "loadShareConfig":
                boolean known = !TextUtils.isEmpty(params.get("uid"));
                listener.onCallback(known ? 0 : 1, known ? "" : "uid is required", new SsjjFNParams());
                break;
            case "createShareImage":
                Bitmap image = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(image);
                canvas.drawColor(Color.rgb(0x1e, 0x6f, 0xd9));
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setTextSize(32);
                canvas.drawText(String.valueOf(params.get("action")), 24, 150, paint);
                save(image, params.get("savePath"), listener);
                break;
            case "mergeTextToImage":
                mergeImages(params, listener);
                break;
            case "uploadImage":
                File file = new File(params.get("imagePath"));
                if (file.isFile()) {
                    SsjjFNParams data = new SsjjFNParams();
                    data.add("url", SHARE_HOST + "/upload/" + Uri.encode(file.getName()));
                    listener.onCallback(0, "", data);
                } else {
                    listener.onCallback(1, "no image at " + file, new SsjjFNParams());
                }
                break;
            case "pickImageFromCamera":
                String photo = params.get("outputPath");
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photo)));
                pick(activity, capture, REQUEST_CAMERA, listener, photo);
                break;
            case "pickImageFromLocal":
                pick(activity, new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_LOCAL, listener, null);
                break;
            case "pickImageFromCrop":
                String cropped = params.get("outputPath");
                Intent crop = new Intent("com.android.camera.action.CROP");
                crop.setDataAndType(Uri.fromFile(new File(params.get("inputPath"))), "image/*");
                crop.putExtra("crop", "true");
                crop.putExtra("aspectX", Integer.parseInt(params.get("aspectW")));
                crop.putExtra("aspectY", Integer.parseInt(params.get("aspectH")));
                crop.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropped)));
                pick(activity, crop, REQUEST_CROP, listener, cropped);
                break;
            default:
                listener.onCallback(1, name + " is not supported", new SsjjFNParams());
        }
    }

    private void shareUrl(boolean puzzle, SsjjFNParams params, SsjjFNListener listener) {
        if (TextUtils.isEmpty(params.get("uid")) || TextUtils.isEmpty(params.get("roleId"))) {
            listener.onCallback(1, "uid and roleId are required", new SsjjFNParams());
            return;
        }
        Uri.Builder link = Uri.parse(SHARE_HOST).buildUpon().appendPath(puzzle ? "puzzle" : "share")
                .appendQueryParameter("uid", params.get("uid"))
                .appendQueryParameter("roleId", params.get("roleId"))
                .appendQueryParameter("serverId", params.get("serverId"));
        if (puzzle) {
            link.appendQueryParameter("puzzleType", params.get("puzzleType"));
        }
        String url = link.build().toString();
        for (String key : new String[] {"roleName", "roleLevel", "serverName", "callbackInfo"}) {
            link.appendQueryParameter(key, params.get(key));
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 256, 256);
            int size = matrix.getWidth();
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            SsjjFNParams data = new SsjjFNParams();
            data.add("url", url);
            data.add("fullurl", link.build().toString());
            data.add("iconurl", SHARE_HOST + "/icon.png");
            data.add("title", params.get("roleName") + " invites you");
            data.add("desc", params.get("serverName") + ", level " + params.get("roleLevel"));
            data.add("qrdata", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
            listener.onCallback(0, "", data);
        } catch (WriterException e) {
            listener.onCallback(1, "no QR code: " + e.getMessage(), new SsjjFNParams());
        }
    }

    private void mergeImages(SsjjFNParams params, SsjjFNListener listener) {
        Bitmap background = BitmapFactory.decodeFile(params.get("shareBgPath"));
        Bitmap image = BitmapFactory.decodeFile(params.get("shareImagePath"));
        if (background == null || image == null) {
            String unread = background == null ? params.get("shareBgPath") : params.get("shareImagePath");
            listener.onCallback(1, "can't read " + unread, new SsjjFNParams());
            return;
        }
        Bitmap merged = background.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(merged).drawBitmap(image, (merged.getWidth() - image.getWidth()) / 2f,
                (merged.getHeight() - image.getHeight()) / 2f, null);
        save(merged, params.get("savePath"), listener);
    }

    private void save(Bitmap image, String savePath, SsjjFNListener listener) {
        File file = new File(savePath);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            listener.onCallback(1, "can't save " + savePath + ": " + e.getMessage(), new SsjjFNParams());
            return;
        }
        SsjjFNParams data = new SsjjFNParams();
        data.add("savePath", savePath);
        listener.onCallback(0, "", data);
    }

    private void pick(Activity activity, Intent intent, int requestCode, SsjjFNListener listener, String outputPath) {
        picks.put(requestCode, new PendingPick(activity, listener, outputPath));
        activity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PendingPick pick = picks.remove(requestCode);
        if (pick == null) {
            return;
        }
        String outputPath = pick.outputPath;
        if (requestCode == REQUEST_LOCAL && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            outputPath = copyToCache(pick.activity, data.getData());
        }
        if (resultCode != Activity.RESULT_OK) {
            pick.listener.onCallback(1, "cancelled", new SsjjFNParams());
        } else if (outputPath == null || !new File(outputPath).isFile()) {
            pick.listener.onCallback(1, "no image came back", new SsjjFNParams());
        } else {
            SsjjFNParams answer = new SsjjFNParams();
            answer.add("outputPath", outputPath);
            pick.listener.onCallback(0, "", answer);
        }
    }

    private static String copyToCache(Activity activity, Uri picked) {
        try (InputStream in = activity.getContentResolver().openInputStream(picked)) {
            File copy = File.createTempFile("picked", ".jpg", activity.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "can't copy " + picked + ": " + e.getMessage());
            return null;
        }
    }

    private static void log(String... words) {
        Log.i(TAG, TextUtils.join(" ", words));
    }
}
