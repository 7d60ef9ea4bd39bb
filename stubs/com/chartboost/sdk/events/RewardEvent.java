/*
 * Stand-in for a Chartboost ad event (com.chartboost.sdk.events.RewardEvent), naming the ad location it belongs to.
 */
package com.chartboost.sdk.events;

public class RewardEvent {
    private final String location;

    public RewardEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "RewardEvent " + location;
    }
}
