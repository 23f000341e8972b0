/*
 * Stand-in for the Bugly crash report service (no crash service is reachable here): it only logs
 * that it was asked to start.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug) {
        Log.i("CrashReport", "initCrashReport appId=" + appId + " debug=" + debug);
    }
}
