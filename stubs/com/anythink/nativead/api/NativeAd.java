// Stand-in for one loaded native ad of the ad SDK: it renders through the app's renderer, reports an
// impression when prepared and a click on the prepared view, and ends with destory().
package com.anythink.nativead.api;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private final Context context;
    private final CustomNativeAd ad;
    private final ATAdInfo info;
    private ATNativeEventListener listener;
    private boolean destroyed;

    NativeAd(Context context, CustomNativeAd ad, ATAdInfo info) {
        this.context = context;
        this.ad = ad;
        this.info = info;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View content = renderer.createView(context, ad.getNetworkType());
        view.removeAllViews();
        view.addView(content);
        renderer.renderAdView(content, ad);
    }

    public void prepare(ATNativeAdView view) {
        if (destroyed || listener == null)
            return;
        listener.onAdImpressed(view, info);
        view.setOnClickListener(v -> {
            if (!destroyed)
                listener.onAdClicked(view, info);
        });
    }

    public void destory() {
        destroyed = true;
        Log.i("anythink", "destroyed " + info.printInfo());
    }

    public void onPause() {
        Log.i("anythink", "paused " + info.printInfo());
    }

    public void onResume() {
        Log.i("anythink", "resumed " + info.printInfo());
    }
}
