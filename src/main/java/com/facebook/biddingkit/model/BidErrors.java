/*
 * Wraps an integer-keyed map of error messages that getErrors returns for in-place updates.
 */
package com.facebook.biddingkit.model;

import java.util.HashMap;
import java.util.Map;

public class BidErrors {
    private Map<Integer, String> errors = new HashMap<>();

    public Map<Integer, String> getErrors() {
        return errors;
    }
}
