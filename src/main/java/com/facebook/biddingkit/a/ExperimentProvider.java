package com.facebook.biddingkit.a;

/**
 * Queried again on every start and every winner notification. Its answer is never cached.
 */
public interface ExperimentProvider {
  /**
   * Which experiment the auction should be running for
   *
   * @return The current experiment
   */
  Experiment getCurrentExperiment();

}
