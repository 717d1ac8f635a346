// Stand-in for the analytics SDK: logs each event instead of sending it.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
        Log.i("TCAgent", eventId + " " + label + " " + map);
    }
}
