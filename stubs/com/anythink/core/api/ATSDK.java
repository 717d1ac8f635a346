// Stand-in for the ad SDK's entry point: logs what the app gives it.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    public static void init(Context context, String appId, String appKey) {
        Log.i("anythink", "init appId=" + appId + " appKey=" + appKey);
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i("anythink", "networkLogDebug=" + debug);
    }
}
