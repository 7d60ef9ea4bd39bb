package com.facebook.biddingkit.j;

/**
 * AppLovin ad format. It shapes the impression of the bid request: the "instl" flag, the primary
 * and secondary impression objects, the ext type and the size for the device type (OpenRTB 5 is a
 * tablet, anything else a phone).
 */
public enum a_2 {
    BANNER(0, "banner", "", "", 50, 320, 90, 728),
    MREC(0, "banner", "", "", 250, 300, 250, 300),
    INTERSTITIAL(1, "banner", "video", "", 480, 320, 1024, 768),
    REWARDED_VIDEO(1, "video", "", "rewarded", 480, 320, 1024, 768);

    private final int a;
    private final String b;
    private final String c;
    private final String d;
    private final int[] e;

    a_2(int instl, String primary, String secondary, String extType,
        int phoneHeight, int phoneWidth, int tabletHeight, int tabletWidth) {
        this.a = instl;
        this.b = primary;
        this.c = secondary;
        this.d = extType;
        this.e = new int[]{phoneHeight, phoneWidth, tabletHeight, tabletWidth};
    }

    public int a() {
        return a;
    }

    public String c() {
        return b;
    }

    public String d() {
        return c;
    }

    public String b() {
        return d;
    }

    /** Height for the device type. */
    public int a(int deviceType) {
        return deviceType == 5 ? e[2] : e[0];
    }

    /** Width for the device type. */
    public int b(int deviceType) {
        return deviceType == 5 ? e[3] : e[1];
    }
}
