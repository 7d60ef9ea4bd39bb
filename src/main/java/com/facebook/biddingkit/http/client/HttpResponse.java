/*
 * Holds the URL, status and body of one answer as built by HttpRequest; for a GET, the URL
 * includes the appended query.
 */
package com.facebook.biddingkit.http.client;

/**
 * An HTTP answer. The body is the answer's text for a 2xx status, else empty.
 */
public class HttpResponse {
    private final String url;
    private final int statusCode;
    private final String body;

    public HttpResponse(String url, int statusCode, String body) {
        this.url = url;
        this.statusCode = statusCode;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
