/*
 * Stand-in for the Tapjoy SDK: the fill a test chooses. The price of a Tapjoy ad comes from its bid, not from the SDK,
 * so the setting only says whether a placement request with auction data fills (false: the request fails).
 */
package com.tapjoy;

public class StandInFill {
    public static boolean fill;
}
