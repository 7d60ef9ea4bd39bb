/*
 * Stand-in for the Chartboost logging level (com.chartboost.sdk.LoggingLevel).
 */
package com.chartboost.sdk;

public enum LoggingLevel {
    ALL
}
