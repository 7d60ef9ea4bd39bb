/*
 * Stand-in for the Vungle banner settings (com.vungle.warren.BannerAdConfig).
 */
package com.vungle.warren;

public class BannerAdConfig extends AdConfig {
    private AdSize adSize;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
