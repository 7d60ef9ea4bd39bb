package com.facebook.biddingkitsample.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The A/B test of the sample: the experiments registered with a(), the one running chosen with b().
 */
public class a_2 implements com.facebook.biddingkit.a.ExperimentProvider {
    private final List<com.facebook.biddingkit.a.Experiment> a = new ArrayList<>();
    private com.facebook.biddingkit.a.Experiment b;

    public void a(com.facebook.biddingkit.a.Experiment experiment) {
        a.add(experiment);
    }

    public void b(com.facebook.biddingkit.a.Experiment experiment) {
        b = experiment;
    }

    @Override
    public com.facebook.biddingkit.a.Experiment getCurrentExperiment() {
        return b;
    }
}
