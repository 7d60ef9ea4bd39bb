package com.facebook.biddingkit.a;

/**
 * Queried again on every start and every winner notification. Its answer is never cached.
 */
public interface b_2 {
  /**
   * Which experiment the auction should be running for
   *
   * @return The current experiment
   */
  c_2 a();

}
