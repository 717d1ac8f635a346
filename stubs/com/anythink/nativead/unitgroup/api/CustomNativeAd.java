// Stand-in for the ad SDK's content of a native ad, read from its placement's entries in the ads file.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.Properties;

public class CustomNativeAd {
    private final Properties ads;
    private final String placementId;

    public CustomNativeAd(Properties ads, String placementId) {
        this.ads = ads;
        this.placementId = placementId;
    }

    private String get(String key) {
        return ads.getProperty(placementId + "." + key);
    }

    public int getNetworkType() {
        return Integer.parseInt(ads.getProperty(placementId + ".network", "0").trim());
    }

    public String getTitle() {
        return get("title");
    }

    public String getDescriptionText() {
        return get("desc");
    }

    public String getCallToActionText() {
        return get("cta");
    }

    public String getAdFrom() {
        return get("from");
    }

    public String getIconImageUrl() {
        return get("icon");
    }

    public String getMainImageUrl() {
        return get("image");
    }

    public String getAdChoiceIconUrl() {
        return get("adchoice");
    }

    // Network 8 is the Tencent network, whose express view draws the whole ad.
    public View getAdMediaView(View parent, int width) {
        return getNetworkType() == 8 ? new NativeExpressADView(parent.getContext()) : null;
    }

    public View getAdIconView() {
        return null;
    }
}
