// Stand-in setting for the HyBid SDK: whether a load fills, and with how many bid points.
package net.pubnative.lite.sdk;

public class StandInFill {
    /** null (the default): every load fails; a value: the bid points a filled ad reports. */
    public static Integer bidPoints;
}
