/*
 * Each constant stores its phone and tablet sizes in one four-slot array. The getters choose a
 * slot by comparing the device type with DeviceUtils.DEVICE_TYPE_TABLET.
 */
package com.facebook.biddingkit.j;

import com.facebook.biddingkit.util.DeviceUtils;

/**
 * Vungle ad format, with its size for the device type (OpenRTB 5 is a tablet, anything else a
 * phone).
 */
public enum VungleAdFormat {
    BANNER(50, 320, 90, 728),
    INTERSTITIAL(480, 320, 1024, 768),
    REWARDED_VIDEO(480, 320, 1024, 768);

    /**
     * Slot order is phone height, phone width, tablet height, tablet width, so slots 0 and 1 are
     * for phones and 2 and 3 for tablets.
     */
    private final int[] sizes;

    VungleAdFormat(int phoneHeight, int phoneWidth, int tabletHeight, int tabletWidth) {
        this.sizes = new int[]{phoneHeight, phoneWidth, tabletHeight, tabletWidth};
    }

    /** Height for the device type. */
    public int getHeight(int deviceType) {
        // For example, BANNER gives 90 on a tablet and 50 on any other device type.
        return deviceType == DeviceUtils.DEVICE_TYPE_TABLET ? sizes[2] : sizes[0];
    }

    /** Width for the device type. */
    public int getWidth(int deviceType) {
        // For example, INTERSTITIAL gives 768 on a tablet and 320 on any other device type.
        return deviceType == DeviceUtils.DEVICE_TYPE_TABLET ? sizes[3] : sizes[1];
    }
}
