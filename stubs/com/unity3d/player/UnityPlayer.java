/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is not rebuilt):
 * the current activity, and UnitySendMessage, which logs each message under the tag "Unity"
 * as "GameObject.method: payload" instead of handing it to the game's scripts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
