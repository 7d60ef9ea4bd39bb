package com.facebook.biddingkitsample.b;

/**
 * An experiment of the sample's A/B test, known by its name.
 */
public class b_2 implements com.facebook.biddingkit.a.Experiment {
    private final String a;

    public b_2(String name) {
        a = name;
    }

    @Override
    public String getKey() {
        return a;
    }
}
