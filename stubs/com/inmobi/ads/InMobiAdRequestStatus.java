// Stand-in for the InMobi SDK's request status: why a fetch or load failed.
package com.inmobi.ads;

/**
 * Only a message is kept in this stub, unlike the InMobi SDK's status, which also carries a status
 * code.
 */
public class InMobiAdRequestStatus {
    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
