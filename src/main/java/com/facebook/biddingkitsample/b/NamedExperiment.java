/*
 * Immutable: the key is the name given to the constructor and never changes.
 */
package com.facebook.biddingkitsample.b;

/**
 * An experiment of the sample's A/B test, known by its name.
 */
public class NamedExperiment implements com.facebook.biddingkit.a.Experiment {
    private final String key;

    public NamedExperiment(String name) {
        key = name;
    }

    @Override
    public String getKey() {
        return key;
    }
}
