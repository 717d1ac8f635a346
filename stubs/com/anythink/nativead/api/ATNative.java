// Stand-in for the ad SDK's native ad loader. It serves ads from the properties file named by the
// system property anythink.ads, keys <placementId>.title, .desc, .cta, .from, .icon, .image,
// .adchoice and .network, and answers on the main thread, as a network reply would come.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest(Map<String, String> localExtra) {
        Properties ads = new Properties();
        String file = System.getProperty("anythink.ads");
        if (file != null) {
            try (Reader in = Files.newBufferedReader(Paths.get(file))) {
                ads.load(in);
            } catch (IOException e) {
                Log.w("anythink", "cannot read ads file " + file, e);
            }
        }
        boolean found = ads.stringPropertyNames().stream().anyMatch(key -> key.startsWith(placementId + "."));
        Log.i("anythink", "request " + placementId + " " + localExtra);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (found) {
                CustomNativeAd ad = new CustomNativeAd(ads, placementId);
                nativeAd = new NativeAd(context, ad, new ATAdInfo(placementId, ad.getNetworkType()));
                listener.onNativeAdLoaded();
            } else {
                listener.onNativeAdLoadFail(new AdError("4001", "no fill for placement " + placementId));
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
