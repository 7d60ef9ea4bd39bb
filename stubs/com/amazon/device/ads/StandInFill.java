// Stand-in setting for the Amazon publisher SDK: whether a bid request fills, and at which price point.
package com.amazon.device.ads;

public class StandInFill {
    /** null (the default): every bid request fails; a value: the price point a filled bid reports. */
    public static String pricePoint;
}
