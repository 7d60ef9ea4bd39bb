/*
 * Stand-in for the Pangle SDK: the fill a test chooses. null: a load fails; a value: a load returns an ad whose media
 * extra info carries that price under "price", as the SDK reports it.
 */
package com.bytedance.sdk.openadsdk;

public class StandInFill {
    public static Double price;
}
