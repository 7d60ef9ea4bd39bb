/*
 * Stand-in for the Vungle banners entry (com.vungle.warren.Banners): whether a banner markup can play, and the banner
 * view for it (null when it can't, or before the SDK has a context).
 */
package com.vungle.warren;

public class Banners {

    public static boolean canPlayAd(String placementId, String markup, AdConfig.AdSize size) {
        return Vungle.canPlayAd(placementId, markup);
    }

    public static VungleBanner getBanner(String placementId, String markup, BannerAdConfig config,
                                         PlayAdCallback callback) {
        if (Vungle.appContext == null || !Vungle.canPlayAd(placementId, markup)) {
            return null;
        }
        return new VungleBanner(Vungle.appContext, placementId, callback);
    }
}
