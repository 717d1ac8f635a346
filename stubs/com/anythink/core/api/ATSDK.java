// Stand-in for the ad SDK's entry point: keeps and logs what the app gives it.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    static String appId;
    static String appKey;
    static boolean networkLogDebug;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
        Log.i("anythink", "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
        Log.i("anythink", "networkLogDebug=" + debug);
    }
}
