/*
 * Stand-in for Unity's player (the engine is not rebuilt here): it holds the current activity and
 * writes each message sent to a Unity object to the Android log under the tag "UnitySendMessage".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i("UnitySendMessage", gameObject + "|" + method + "|" + text);
    }
}
