/*
 * Stand-in for the Vungle error (com.vungle.warren.error.VungleException) passed to PlayAdCallback.onError.
 */
package com.vungle.warren.error;

public class VungleException extends Exception {
    /**
     * Vungle's own class is built from an error code, not a message.
     */
    public VungleException(String message) {
        super(message);
    }
}
