/* Stand-in for the iFlytek speech SDK (a cloud recognizer that is not rebuilt here): it records the
 * microphone into the file named by "asr_audio_path" and answers a result with no words, since no
 * recognition engine is here. */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** startListening's answer where the microphone can't be opened. */
    public static final int ERROR_AUDIO_RECORD = 20006;

    private final Map<String, String> parameters = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean listening;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        listener.onInit(0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        listening = false;
    }

    public int startListening(final RecognizerListener listener) {
        int rate = Integer.parseInt(parameter("sample_rate", "16000"));
        int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return ERROR_AUDIO_RECORD;
        }
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return ERROR_AUDIO_RECORD;
        }
        final File audio = new File(parameter("asr_audio_path", "/dev/null"));
        final long end = SystemClock.uptimeMillis() + Long.parseLong(parameter("speech_timeout", "60000"));
        final byte[] buffer = new byte[bufferSize];
        audio.getParentFile().mkdirs();
        record.startRecording();
        listening = true;
        mainHandler.post(listener::onBeginOfSpeech);
        new Thread(() -> {
            SpeechError error = null;
            try (OutputStream out = new FileOutputStream(audio)) {
                // Recording ends only on stopListening or when speech_timeout runs out. Unlike
                // iFlytek's recognizer, which ends a session after the silence set by vad_eos,
                // this stub has no end-of-speech detection.
                while (listening && SystemClock.uptimeMillis() < end) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        error = new SpeechError(read, "recording failed");
                        break;
                    }
                    out.write(buffer, 0, read);
                    int peak = 0;
                    for (int i = 0; i + 1 < read; i += 2) {
                        peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
                    }
                    final int volume = peak * 30 / 32768;
                    final byte[] chunk = java.util.Arrays.copyOf(buffer, read);
                    mainHandler.post(() -> listener.onVolumeChanged(volume, chunk));
                }
            } catch (IOException e) {
                error = new SpeechError(ERROR_AUDIO_RECORD, e.getMessage());
            } finally {
                record.stop();
                record.release();
                listening = false;
            }
            final SpeechError failure = error;
            mainHandler.post(() -> {
                if (failure != null) {
                    listener.onError(failure);
                } else {
                    listener.onEndOfSpeech();
                    listener.onResult(new RecognizerResult("{\"ws\":[]}"), true);
                }
            });
        }, "SpeechRecognizer").start();
        return 0;
    }

    private String parameter(String key, String fallback) {
        String value = parameters.get(key);
        return value == null ? fallback : value;
    }
}
