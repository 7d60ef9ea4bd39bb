/*
 * Holds, per format, the fixed values of a bid request impression: the interstitial flag, the
 * format strings and two sizes, one chosen for tablets and one for every other device type.
 */
package com.facebook.biddingkit.j;

import com.facebook.biddingkit.util.DeviceUtils;

/**
 * AppLovin ad format. It shapes the impression of the bid request: the "instl" flag, the primary
 * and secondary impression objects, the ext type and the size for the device type (OpenRTB 5 is a
 * tablet, anything else a phone).
 */
public enum ApplovinAdFormat {
    BANNER(0, "banner", "", "", 50, 320, 90, 728),
    MREC(0, "banner", "", "", 250, 300, 250, 300),
    INTERSTITIAL(1, "banner", "video", "", 480, 320, 1024, 768),
    REWARDED_VIDEO(1, "video", "", "rewarded", 480, 320, 1024, 768);

    private final int instl;
    private final String primaryFormat;
    private final String secondaryFormat;
    private final String extType;
    private final int[] sizes;

    ApplovinAdFormat(int instl, String primary, String secondary, String extType,
        int phoneHeight, int phoneWidth, int tabletHeight, int tabletWidth) {
        this.instl = instl;
        this.primaryFormat = primary;
        this.secondaryFormat = secondary;
        this.extType = extType;
        // Stored in the order phone height, phone width, tablet height, tablet width, which the
        // index reads in getHeight and getWidth depend on.
        this.sizes = new int[]{phoneHeight, phoneWidth, tabletHeight, tabletWidth};
    }

    public int getInstl() {
        return instl;
    }

    public String getPrimaryFormat() {
        return primaryFormat;
    }

    public String getSecondaryFormat() {
        return secondaryFormat;
    }

    public String getExtType() {
        return extType;
    }

    /** Height for the device type. */
    public int getHeight(int deviceType) {
        // Only DEVICE_TYPE_TABLET selects the tablet size; every other value, including unknown
        // types, gets the phone size. BANNER gives 50 on a phone and 90 on a tablet.
        return deviceType == DeviceUtils.DEVICE_TYPE_TABLET ? sizes[2] : sizes[0];
    }

    /** Width for the device type. */
    public int getWidth(int deviceType) {
        // BANNER gives 320 on a phone and 728 on a tablet; MREC is 300 on both.
        return deviceType == DeviceUtils.DEVICE_TYPE_TABLET ? sizes[3] : sizes[1];
    }
}
