/*
 * Keeps a list of experiments and, apart from it, a current one chosen by the caller.
 */
package com.facebook.biddingkitsample.b;

import java.util.ArrayList;
import java.util.List;

/**
 * The A/B test of the sample: the experiments registered with addExperiment(), the one running
 * chosen with setCurrentExperiment().
 */
public class ABTest implements com.facebook.biddingkit.a.ExperimentProvider {
    /**
     * This list only grows, and getCurrentExperiment never consults it, so the current experiment
     * need not be registered.
     */
    private final List<com.facebook.biddingkit.a.Experiment> experiments = new ArrayList<>();
    /**
     * Null until setCurrentExperiment is called.
     */
    private com.facebook.biddingkit.a.Experiment currentExperiment;

    public void addExperiment(com.facebook.biddingkit.a.Experiment experiment) {
        experiments.add(experiment);
    }

    public void setCurrentExperiment(com.facebook.biddingkit.a.Experiment experiment) {
        currentExperiment = experiment;
    }

    @Override
    public com.facebook.biddingkit.a.Experiment getCurrentExperiment() {
        return currentExperiment;
    }
}
