// Stand-in for the Audience Network SDK's AdError: why a load failed.
package com.facebook.ads;

/**
 * Only a message is kept in this stub, unlike the Audience Network SDK's AdError, which also
 * carries an error code.
 */
public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
