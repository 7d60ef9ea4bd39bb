/*
 * Maps the status code of a bid answer to a description for the logs; FacebookBid uses it to
 * explain why an answer had no body.
 */
package com.facebook.biddingkit.http.util;

/**
 * HTTP status codes the bid endpoints answer with, each with a description for the logs.
 */
public enum HttpStatus {
    OK(200, "OK"),
    NO_CONTENT(204, "No bid: the server answered with no content"),
    BAD_REQUEST(400, "Bad request: the server could not read the bid request"),
    UNAUTHORIZED(401, "Unauthorized"),
    FORBIDDEN(403, "Forbidden"),
    NOT_FOUND(404, "Not found: wrong bid URL"),
    REQUEST_TIMEOUT(408, "Request timeout"),
    SERVER_ERROR(500, "Internal server error"),
    SERVICE_UNAVAILABLE(503, "Service unavailable"),
    UNKNOWN(-1, "Unknown HTTP status");

    private final int code;
    private final String description;

    HttpStatus(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * A linear scan over the constants. A code that is not listed, such as 302, gives UNKNOWN, and
     * so does -1, which HttpURLConnection reports when no valid status came back.
     */
    public static HttpStatus fromCode(int code) {
        for (HttpStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return UNKNOWN;
    }

    public String getDescription() {
        return description;
    }
}
