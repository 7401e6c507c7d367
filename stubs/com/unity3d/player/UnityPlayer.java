// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: each message that the
// game would get is written to the log under the tag "Unity", so that a run can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}
