/*
 * Stand-in for the IronSource demand-only SDK: the fill a test chooses. The price of an IronSource ad comes from its
 * bid, not from the SDK, so the setting only says whether a load with an ad markup fills (false: the load fails).
 */
package com.ironsource.mediationsdk;

public class StandInFill {
    public static boolean fill;
}
