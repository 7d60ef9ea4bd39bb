/*
 * Stand-in for the Vungle SDK: the fill a test chooses. The price of a Vungle ad comes from its remote bid, not from
 * the SDK, so the setting only says whether an ad markup can play (false: canPlayAd is false and a play fails).
 */
package com.vungle.warren;

public class StandInFill {
    public static boolean fill;
}
