package com.facebook.biddingkit.a;

/**
 * The returned string is the map key for both bidder registration and auction lookup, so it must
 * match exactly.
 */
public interface Experiment {
  /**
   * @return The identifier that selects which auction to use.
   */
  String getKey();
}
