/*
 * Stand-in for a Chartboost error (com.chartboost.sdk.events.ClickError), carrying the exception that describes it.
 */
package com.chartboost.sdk.events;

/**
 * This stub keeps only an exception built from the message, unlike the Chartboost SDK's error,
 * which also carries an error code.
 */
public class ClickError {
    private final Exception exception;

    public ClickError(String message) {
        this.exception = new Exception(message);
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ClickError " + exception.getMessage();
    }
}
