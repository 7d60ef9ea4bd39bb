/*
 * Stand-in for a Chartboost ad event (com.chartboost.sdk.events.ShowEvent), naming the ad location it belongs to.
 */
package com.chartboost.sdk.events;

public class ShowEvent {
    private final String location;

    public ShowEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "ShowEvent " + location;
    }
}
