/*
 * Returns a new HttpRequest from its no-argument constructor on every call, so each caller gets
 * its own instance.
 */
package com.facebook.biddingkit.request;

import com.facebook.biddingkit.http.client.HttpRequest;

public class RequestFactory {
    public static HttpRequest createRequest() {
        return new HttpRequest();
    }
}
