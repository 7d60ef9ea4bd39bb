/*
 * Stand-in for a Chartboost error (com.chartboost.sdk.events.CacheError), carrying the exception that describes it.
 */
package com.chartboost.sdk.events;

/**
 * This stub keeps only an exception built from the message, unlike the Chartboost SDK's error,
 * which also carries an error code.
 */
public class CacheError {
    private final Exception exception;

    public CacheError(String message) {
        this.exception = new Exception(message);
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "CacheError " + exception.getMessage();
    }
}
