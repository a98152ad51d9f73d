/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). It only logs each
 * message the plug-in sends to the game, under the tag "Unity", as GameObject.method(arg), so that a
 * run or a test can read what the game would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
