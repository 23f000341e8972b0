/* Stand-in for the publisher SDK (a sign-in and billing service that is not rebuilt here): device and platform facts. */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lanvelor.fnsdk.platform.FNConfig;

public class FNInfo {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getSYChannel() {
        return FNConfig.fn_platformTag;
    }

    public static String getFNChannel() {
        return FNConfig.fn_platformTag;
    }

    public static String getFNPid() {
        return FNConfig.fn_platformId;
    }

    public static String getFNPTag() {
        return FNConfig.fn_platformTag;
    }

    public static String getRawFNPid() {
        return FNConfig.fn_platformId;
    }

    public static String getRawFNPTag() {
        return FNConfig.fn_platformTag;
    }
}
