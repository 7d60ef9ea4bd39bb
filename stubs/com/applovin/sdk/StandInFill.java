// Stand-in setting for the AppLovin SDK and its MAX mediation: whether a load fills, and with what revenue.
package com.applovin.sdk;

public class StandInFill {
    /**
     * null (the default): every load fails; a value: token loads receive an ad and MAX loads report this
     * revenue (in dollars per impression).
     */
    public static Double revenue;
    /** The network MAX names as the winner of a filled load. */
    public static String network = "AppLovin";
}
