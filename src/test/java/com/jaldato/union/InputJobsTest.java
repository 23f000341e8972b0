/*
 * Drives the activity's input features end to end under Robolectric: the edit box dialog, voice
 * recording and playback, location fixes and QR scanning. Each test installs fakes first (a codec,
 * an audio source, media info, cameras, locations). It then checks the messages the activity sends
 * to Unity through sent(name), along with the shadows' state. Asynchronous work is awaited with
 * idle() or waitFor before asserting.
 */
package com.jaldato.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.qrcode.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** Edit box, voice messages, location, QR scan. */
public class InputJobsTest extends UnityTestBase {

    /**
     * Relies on the dialog's layout: the content view's first child is the FrameLayout built in
     * onCreate, and that layout's first child is the EditText.
     */
    private static EditText input(Dialog box) {
        ViewGroup content = box.findViewById(android.R.id.content);
        return (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void editBoxSendsTheTypedTextCutAtMaxLength() {
        activity.showEditBox("abc", "5", "10", "20", "16", "200", "40");
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("abc", input(first).getText().toString());
        activity.showEditBox("hey", "5", "10", "20", "16", "200", "40");
        idle();
        Dialog box = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        EditText input = input(box);
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) input.getLayoutParams();
        // The string arguments map to left margin 10, top margin 20, width 200, height 40 and a
        // 16-pixel font.
        assertEquals(Arrays.asList(10, 20, 200, 40), Arrays.asList(place.leftMargin, place.topMargin, place.width, place.height));
        assertEquals(16f, input.getTextSize(), 0f);
        assertEquals(EditorInfo.IME_ACTION_DONE, input.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // With this box's maximum length of 5, the filter keeps "hello" of "hello world". The Done
        // action then sends that text and closes the box.
        input.setText("hello world");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("hello"), sent("FinishInput"));
        assertFalse(box.isShowing());
    }

    @Test
    public void resumingOverAnOpenBoxCancelsInput() {
        activity.showEditBox("abc", "5", "10", "20", "16", "200", "40");
        idle();
        // Pausing and resuming while a box is still open must send CanelInput with empty text and
        // close the box.
        controller.pause().resume();
        assertEquals(Arrays.asList(""), sent("CanelInput"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void voiceIsRecordedToAmrAndPlayed() throws Exception {
        MediaFormat amr = new MediaFormat();
        amr.setString(MediaFormat.KEY_MIME, "audio/3gpp");
        // An audio/3gpp encoder is registered so the recorder finds a codec. The fake codec, with
        // 320- and 32-byte buffers, writes one byte and then copies input until either buffer runs
        // out.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amrnb.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(amr).setIsEncoder(true).build()).build());
        ShadowMediaCodec.addEncoder("audio/3gpp", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
            out.put((byte) 0x3c);
            while (out.hasRemaining() && in.hasRemaining()) {
                out.put(in.get());
            }
        }));
        // Each read fills the buffer with a constant byte and sleeps 10 ms, which paces the
        // recorder so volume updates arrive before StopVoiceMessage.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 0x40);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        activity.StartVoiceMessage();
        // Waiting for a volume change shows the recording loop ran before it is stopped.
        waitFor(() -> !sent("VoiceVolumnChange").isEmpty());
        activity.StopVoiceMessage();
        waitFor(() -> !sent("VoiceInputResult").isEmpty());
        assertEquals(Arrays.asList(""), sent("VoiceInputEnd"));
        assertEquals(Arrays.asList(""), sent("VoiceInputResult"));
        byte[] audio = activity.GetAudioBytes();
        // The converted file must start with the 6-byte AMR header, followed by at least one
        // frame.
        assertEquals("#!AMR\n", new String(audio, 0, 6));
        assertTrue("frames follow the header", audio.length > 6);

        String path = Environment.getExternalStorageDirectory() + "/Android/data/com.jaldato.union/voice/wavaudio.amr";
        // The media info gives a 500 ms duration and no preparation delay. /none.amr instead fails
        // on setDataSource with an IOException.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("/none.amr"), new IOException("no file"));
        activity.PlayAmr(path, 0.5f);
        // Reflection reaches the MediaPlayer inside the activity's mSpeech so the test can read
        // the volume it was given.
        Field speech = CcxFnSdkUnityActivity.class.getDeclaredField("mSpeech");
        speech.setAccessible(true);
        Field playerField = FnSdkSpeech.class.getDeclaredField("mMediaPlayer");
        playerField.setAccessible(true);
        MediaPlayer player = (MediaPlayer) playerField.get(speech.get(activity));
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
        // Advancing 1 s passes the 500 ms duration, so completion reports "success" before the
        // failing file reports "error".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.PlayAmr("/none.amr", 1f);
        assertEquals(Arrays.asList("success", "error"), sent("OnPlayVoiceFinish"));
        activity.PlayAmr(path, 1f);
        assertTrue(player.isPlaying());
        activity.StopAmr();
        assertFalse(player.isPlaying());

        // a folder where the .amr goes: the conversion fails and Unity is told
        new File(path).delete();
        new File(path).mkdir();
        activity.StartVoiceMessage();
        activity.StopVoiceMessage();
        waitFor(() -> !sent("VoiceInputError").isEmpty());
        // The result count stays at 1 because a failed conversion reports an error and no result.
        assertEquals(1, sent("VoiceInputResult").size());
    }

    @Test
    public void fixesReachUnityUntilTheActivityIsDestroyed() {
        LocationManager locations = activity.getSystemService(LocationManager.class);
        shadowOf(locations).simulateLocation(fix(22.5, 114.0));
        shadowOf(locations).simulateLocation(fix(31.25, 121.5));
        idle();
        // Each fix reaches Unity as seven '|'-separated fields: here five empty ones, then
        // latitude and longitude, as in "|||||22.5|114.0".
        assertEquals(Arrays.asList("||||" + "|22.5|114.0", "|||||31.25|121.5"), sent("OnLocationSucc"));
        // GetLocationResult holds only the latest fix.
        assertEquals("|||||31.25|121.5", activity.GetLocationResult());
        // After destroy, further fixes must not be delivered, so the count stays at 2.
        controller.pause().stop().destroy();
        shadowOf(locations).simulateLocation(fix(1, 2));
        idle();
        assertEquals(2, sent("OnLocationSucc").size());
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void scannerAnswersTheTextOfTheFirstQrFrame() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        activity.OpenScannerQrCode();
        // The scanner is built from the exact intent the activity started for a result, so the
        // result can later be routed back to it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, request).setup().get();
        Field cameraField = MipcaActivityCapture.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(capture);
        // Frames are sized from the camera's actual preview size so that each NV21 buffer matches
        // what the preview callback receives.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A blank frame has no code, so the scanner must stay open. The next frame carries "table
        // 7" and must finish the scanner, release the camera and return RESULT_OK.
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("table 7", size.width, size.height));
        assertTrue(capture.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Feeding the capture's result intent back to the activity is what triggers
        // OnCameraScanBack with the decoded text.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals(Collections.singletonList("table 7"), sent("OnCameraScanBack"));
    }

    @Test
    public void scannerWithoutACameraCancels() {
        // No camera info is registered, so the capture activity must finish at once with
        // RESULT_CANCELED.
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    /** A camera preview frame (NV21): white, with a QR code of the text in its corner. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 holds a width×height luma plane followed by interleaved chroma at half that size.
        // For example, 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Luma 0xff is white and chroma 0x80 is neutral, so the frame starts plain white.
        Arrays.fill(yuv, (byte) 0xff);
        Arrays.fill(yuv, width * height, yuv.length, (byte) 0x80);
        if (text != null) {
            // The code is a height×height square drawn in the top-left of the luma plane, with
            // dark modules set to 0. This needs width ≥ height, or x would spill into the next
            // row.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < height; x++) {
                    if (code.get(x, y)) {
                        yuv[y * width + x] = 0;
                    }
                }
            }
        }
        return yuv;
    }
}
