// Stand-in for the Unity engine, which hosts the plug-in: only the activity that it hands over.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
