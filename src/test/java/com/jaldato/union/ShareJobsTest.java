/*
 * Robolectric tests for the activity's share and image-pick calls, checked through files under
 * external storage, the intents the activity starts and the replies sent to Unity. A share is read
 * from the chooser intent the activity starts. A pick is completed by the test, which takes the
 * intent the activity started for a result and delivers a result with receiveResult. Input images
 * are small single-colour PNGs from writeImage, and the share QR code is decoded with ZXing to
 * show that it holds the share URL.
 */
package com.jaldato.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** Share panel, share to one target, share links, share images, album images. */
public class ShareJobsTest extends UnityTestBase {
    /**
     * Folder where input images are written and where the activity's share and pick files are
     * expected.
     */
    private final File external = Environment.getExternalStorageDirectory();

    private static void writeImage(File file, int color) throws Exception {
        // mkdirs lets nested paths such as test/test_1.jpg be written; the data is always PNG, and
        // BitmapFactory decodes by content, so a .jpg name still decodes.
        file.getParentFile().mkdirs();
        // Every input is 64 by 48, which is why the merged image further down is expected to be 64
        // wide.
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The share sheet's intent, taken from the chooser the activity started. */
    private Intent sharedIntent() {
        // getNextStartedActivity removes each intent it returns, so each call here uses up one
        // started activity, oldest first.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareUrlWritesTheBannerIconAndSharesTheLink() {
        // The call is expected to write the banner icon and start the chooser at once, since
        // nothing is idled before the checks.
        activity.ShareURLToWeiXin("https://game.example/invite", "Join", "A good game");
        File icon = new File(external, "XianWuShare/icon.png");
        assertNotNull(BitmapFactory.decodeFile(icon.getPath()));
        Intent send = sharedIntent();
        assertEquals("Join", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://game.example/invite"));
        // OnShareBack is expected to carry an empty text.
        assertEquals(Arrays.asList(""), sent("OnShareBack"));
    }

    @Test
    public void sharePhotoRecompressesAnExistingPhotoOnly() throws Exception {
        File photo = new File(external, "photo.png");
        writeImage(photo, Color.RED);
        // An existing photo should be re-encoded into XianWuShare/screenShot.png, and that copy,
        // not the original, is shared through a file: URI.
        activity.SharePhotoToWeiXin(photo.getPath());
        File shot = new File(external, "XianWuShare/screenShot.png");
        assertEquals(Uri.fromFile(shot), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Arrays.asList(""), sent("OnShareBack"));
        assertNotNull(BitmapFactory.decodeFile(shot.getPath()));

        // For a missing photo no second OnShareBack is sent; the only trace is an "error2:" line
        // under the Unity tag.
        activity.SharePhotoToWeiXin(new File(external, "none.png").getPath());
        assertEquals(1, sent("OnShareBack").size());
        assertTrue(logged("Unity", "error2:"));
    }

    @Test
    public void shareToOneTargetChecksTargetAndImage() throws Exception {
        File photo = new File(external, "photo.png");
        writeImage(photo, Color.BLUE);
        // In order: a good photo succeeds, a missing photo fails, an unknown target fails and a
        // link to weibo succeeds, giving two successes and two failures in that order.
        activity.SharePhotoUseFN("wechat", photo.getPath());
        activity.SharePhotoUseFN("wechat", new File(external, "none.png").getPath());
        activity.SharePhotoUseFN("nowhere", photo.getPath());
        activity.ShareLinkUseFN("weibo");
        assertEquals(2, sent("OnShareSucceed").size());
        assertTrue(sent("OnShareFailed").get(0).startsWith("no image at"));
        assertEquals("no share target nowhere", sent("OnShareFailed").get(1));

        // Looping until null empties the queue of started activities, so sharedIntent below reads
        // the chooser of the next share.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the earlier shares' sheets
        }
        // The link share is expected to succeed even though its icon address is a local port.
        activity.ShareLinkUseFN("u1", "r1", "Hero", "s1", "scene", "act", "duel", "https://game.example/x", "Title", "Desc",
                "http://127.0.0.1:1/icon.png", "tencent");
        assertEquals(3, sent("OnShareSucceed").size());
        Intent send = sharedIntent();
        // uid, action and fightmode come from the first, sixth and seventh arguments and travel as
        // string extras on the shared intent.
        assertEquals("u1", send.getStringExtra("uid"));
        assertEquals("act", send.getStringExtra("action"));
        assertEquals("duel", send.getStringExtra("fightmode"));
    }

    @Test
    public void shareLinksCarryAQrCodeOfTheUrl() throws Exception {
        activity.GetShareUrl("u1", "r1", "Hero", "12", "s1", "First");
        // The URL sent to Unity is also kept, so the no-argument GetShareUrl returns the same
        // string.
        String url = sent("OnGetShareUrl").get(0);
        assertEquals(url, activity.GetShareUrl());
        // The full URL starts with the short URL and adds query parameters, roleName among them.
        assertTrue(activity.GetShareFullUrl().startsWith(url) && activity.GetShareFullUrl().contains("roleName=Hero"));
        assertNotNull(activity.GetShareTitle());
        assertNotNull(activity.GetShareDesc());
        assertNotNull(activity.GetShareIconUrl());
        byte[] png = activity.GetShareQRData();
        // The PNG bytes are decoded into pixels, and ZXing turns them back into text: an RGB
        // luminance source, then a hybrid binarizer, then the QR reader. The text has to equal the
        // share URL.
        Bitmap qr = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        // A second request returns an empty array, so the QR bytes are handed out only once per
        // share URL.
        assertEquals(0, activity.GetShareQRData().length);

        activity.GetSharePuzzleUrl("u1", "r1", "Hero", "12", "s1", "First", "7");
        // The puzzle URL carries the last argument as puzzleType.
        assertTrue(sent("OnGetSharePuzzleUrl").get(0).contains("puzzleType=7"));
        // An empty uid is expected to fail at once with a fixed text, and nothing is sent on
        // OnGetShareUrl.
        activity.GetShareUrl("", "r1", "Hero", "12", "s1", "First");
        assertEquals(Arrays.asList("uid and roleId are required"), sent("OnGetShareUrlFailed"));

        activity.LoadShareConfig("u1", "r1", "Hero", "12", "s1", "First");
        activity.LoadShareConfig("", "r1", "Hero", "12", "s1", "First");
        // Loading the config gives true with a uid and false with an empty one.
        assertEquals(Arrays.asList("true", "false"), sent("OnLoadShareCfg"));
    }

    @Test
    public void shareImagesAreDrawnAndMerged() throws Exception {
        activity.ShareCombineImage();
        String combined = sent("OnShareCombineImage").get(0);
        // The combined image is written to fnshare/testshare.jpg, and that path is the text sent
        // to Unity.
        assertEquals(new File(external, "fnshare/testshare.jpg").getPath(), combined);
        assertNotNull(BitmapFactory.decodeFile(combined));

        activity.ShareCombineImageText();
        // Nothing is sent while test/test_1.jpg and test/test_2.jpg are missing.
        assertTrue(sent("OnShareCombineImageText").isEmpty());
        writeImage(new File(external, "test/test_1.jpg"), Color.GREEN);
        writeImage(new File(external, "test/test_2.jpg"), Color.WHITE);
        activity.ShareCombineImageText();
        Bitmap merged = BitmapFactory.decodeFile(sent("OnShareCombineImageText").get(0));
        // The merge keeps the inputs' width of 64; its height is not checked.
        assertEquals(64, merged.getWidth());
    }

    /** Answers the last activity started for a result, as the camera, gallery or crop app would. */
    private Intent answer(String action, int resultCode, Intent data) {
        // Takes the oldest intent started for a result and fails if its action differs.
        // receiveResult then sends the result back to the activity under that request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    private static File output(Intent request) {
        // The output extra is expected to be a file: URI, so its path is the file the camera or
        // crop app is meant to write.
        return new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /** The device's media provider, which Android asks to scan a camera's file: URI output; it keeps the URI. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Whatever method is asked, call returns a Bundle with the file: URI of arg under
         * EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void imagesComeFromCameraGalleryAndCrop() throws Exception {
        // Registered under the media authority before any pick, so that calls to that authority
        // while the camera result is handled reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity.PickImageFromCamera(false);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The test writes the photo where EXTRA_OUTPUT points and returns null data, so the reply
        // has to come from the output file.
        writeImage(output(request), Color.CYAN);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(output(request).getPath()), sent("OnPickImageFromCamera"));

        activity.PickImageFromCamera(true);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        writeImage(output(request), Color.CYAN);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // Once the camera result is handled, a crop is started with aspectX 1; cancelling it sends
        // "cancelled" to the crop-cancel method.
        Intent crop = answer("com.android.camera.action.CROP", Activity.RESULT_CANCELED, null);
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(Arrays.asList("cancelled"), sent("OnPickImageFromCropCancel"));

        File picked = new File(external, "picked.png");
        writeImage(picked, Color.MAGENTA);
        activity.PickImageFromLocal(false);
        answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A gallery pick is copied into the cache directory with the same bytes, and the path of
        // the copy is what Unity receives.
        File copy = new File(sent("OnPickImageFromLocal").get(0));
        assertEquals(activity.getCacheDir(), copy.getParentFile());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));

        activity.PickImageFromLocal(true);
        answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // With crop requested, the gallery result starts a crop. The test writes the crop's
        // output, and that path is sent on OnPickImageFromCrop.
        crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        writeImage(output(crop), Color.BLACK);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(output(crop).getPath()), sent("OnPickImageFromCrop"));

        activity.PickImageFromCamera(false);
        // A cancelled camera, a gallery result with no data and a crop that returns OK but wrote
        // no file are each expected to send a cancel.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_CANCELED, null);
        activity.PickImageFromLocal(false);
        answer(Intent.ACTION_PICK, Activity.RESULT_OK, null);
        activity.PickImageFromCrop(picked.getPath());
        answer("com.android.camera.action.CROP", Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList("cancelled"), sent("OnPickImageFromCameraCancel"));
        assertEquals(Collections.singletonList("no image came back"), sent("OnPickImageFromLocalCancel"));
        // The crop-cancel list also holds the "cancelled" sent earlier in this test, so it ends
        // with two texts.
        assertEquals(Arrays.asList("cancelled", "no image came back"), sent("OnPickImageFromCropCancel"));
    }

    @Test
    public void uploadNeedsAnExistingFile() throws Exception {
        // The token is set before any upload.
        activity.SetOauthData("token");
        File photo = new File(external, "up load.png");
        writeImage(photo, Color.YELLOW);
        activity.UpLoadImage(photo.getPath());
        activity.UpLoadImage(new File(external, "none.png").getPath());
        // The space in the file name should come back as %20 at the end of the returned URL.
        assertTrue(sent("OnUploadImageSucc").get(0).endsWith("/upload/up%20load.png"));
        assertEquals(1, sent("OnUploadImageFailure").size());
        // A failed upload should leave no file at the missing path.
        assertNull(BitmapFactory.decodeFile(new File(external, "none.png").getPath()));
    }
}
