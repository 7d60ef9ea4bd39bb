/*
 * Stand-in for a Chartboost ad event (com.chartboost.sdk.events.ImpressionEvent), naming the ad location it belongs to.
 */
package com.chartboost.sdk.events;

public class ImpressionEvent {
    private final String location;

    public ImpressionEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "ImpressionEvent " + location;
    }
}
