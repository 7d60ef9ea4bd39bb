/*
 * Stand-in for a Chartboost ad event (com.chartboost.sdk.events.CacheEvent), naming the ad location it belongs to.
 */
package com.chartboost.sdk.events;

public class CacheEvent {
    private final String location;

    public CacheEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "CacheEvent " + location;
    }
}
