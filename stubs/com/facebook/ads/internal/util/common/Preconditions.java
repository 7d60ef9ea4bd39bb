// Stand-in for the Audience Network SDK's internal Preconditions helper.
package com.facebook.ads.internal.util.common;

public class Preconditions {
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
