/*
 * Stand-in for the Tapjoy error (com.tapjoy.TJError) passed to a failed placement request.
 */
package com.tapjoy;

public class TJError {
    private final String message;

    TJError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
