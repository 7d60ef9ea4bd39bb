// Stand-in setting for the Audience Network SDK: whether an ad load fills.
package com.facebook.ads;

public class StandInFill {
    /** false (the default): every load ends in onError; true: loads end in onAdLoaded. */
    public static boolean fill;
}
