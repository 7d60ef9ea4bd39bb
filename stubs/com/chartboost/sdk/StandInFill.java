/*
 * Stand-in for the Chartboost SDK: the fill a test chooses. null: a cache fails with a cache error; a value: a cache
 * after the start succeeds, for an ad of that price.
 */
package com.chartboost.sdk;

public class StandInFill {
    public static Double price;
}
