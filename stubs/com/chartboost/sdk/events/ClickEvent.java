/*
 * Stand-in for a Chartboost ad event (com.chartboost.sdk.events.ClickEvent), naming the ad location it belongs to.
 */
package com.chartboost.sdk.events;

public class ClickEvent {
    private final String location;

    public ClickEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "ClickEvent " + location;
    }
}
