/*
 * Stand-in for a Chartboost ad event (com.chartboost.sdk.events.DismissEvent), naming the ad location it belongs to.
 */
package com.chartboost.sdk.events;

public class DismissEvent {
    private final String location;

    public DismissEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "DismissEvent " + location;
    }
}
