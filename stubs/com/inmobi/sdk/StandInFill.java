// Stand-in setting for the InMobi SDK: whether an ad fetch fills, and at which bid.
package com.inmobi.sdk;

public class StandInFill {
    /** null (the default): every fetch fails; a value: the bid a fetched ad's meta info reports. */
    public static Double bid;
}
