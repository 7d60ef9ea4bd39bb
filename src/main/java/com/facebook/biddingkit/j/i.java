package com.facebook.biddingkit.j;

/**
 * Vungle ad format, with its size for the device type (OpenRTB 5 is a tablet, anything else a
 * phone).
 */
public enum i {
    BANNER(50, 320, 90, 728),
    INTERSTITIAL(480, 320, 1024, 768),
    REWARDED_VIDEO(480, 320, 1024, 768);

    private final int[] a;

    i(int phoneHeight, int phoneWidth, int tabletHeight, int tabletWidth) {
        this.a = new int[]{phoneHeight, phoneWidth, tabletHeight, tabletWidth};
    }

    /** Height for the device type. */
    public int a(int deviceType) {
        return deviceType == 5 ? a[2] : a[0];
    }

    /** Width for the device type. */
    public int b(int deviceType) {
        return deviceType == 5 ? a[3] : a[1];
    }
}
