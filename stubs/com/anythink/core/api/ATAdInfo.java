// Stand-in for the ad SDK's description of a shown ad.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final int networkFirmId;

    public ATAdInfo(String placementId, int networkFirmId) {
        this.placementId = placementId;
        this.networkFirmId = networkFirmId;
    }

    public String printInfo() {
        return "placementId:" + placementId + ", networkFirmId:" + networkFirmId;
    }
}
