// Stand-in for the AppLovin SDK's loaded ad, handed back to the show calls.
package com.applovin.sdk;

public class AppLovinAd {
    AppLovinAd() {
    }
}
