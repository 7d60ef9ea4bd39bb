/*
 * Stand-in for the Mintegral SDK: the fill a test chooses. null: a bid fails; a value: a bid succeeds at that price,
 * reported as the SDK reports it (a decimal string), and the ad loads from its token.
 */
package com.mbridge.msdk;

public class StandInFill {
    public static Double price;
}
