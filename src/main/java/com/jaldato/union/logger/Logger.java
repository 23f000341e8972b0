/*
 * Writes game log text either to logcat under the tag "Unity" or, appended, to a file set by
 * setLogPath. Both paths are gated by the shared Config.isLogEnabled flag.
 */
package com.jaldato.union.logger;

import android.util.Log;

import com.jaldato.union.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
    private static final String TAG = "Unity";
    /**
     * Null until setLogPath is called; while it is null, logToFile falls back to logcat.
     */
    private static String logPath;

    public static void logToLogCat(String msg) {
        if (Config.isLogEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void setLogPath(String file) {
        logPath = file;
    }

    /** Appends the text as one line, after the current time, to the game's log file. */
    public static void logToFile(String msg) {
        if (!Config.isLogEnabled) {
            return;
        }
        if (logPath == null) {
            logToLogCat(msg);
            return;
        }
        File file = new File(logPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        // Opened in append mode and closed on each call. If a write fails, the failure is reported
        // to logcat and the line is lost.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "logToFile " + logPath + ": " + e.getMessage());
        }
    }
}
