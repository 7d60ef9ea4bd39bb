/*
 * Routes an auction to one of several auctions kept per experiment key, picked by what the
 * ExperimentProvider returns at the time of each call. The Builder gathers bidders into one
 * auction builder per key, and build() turns them into finished auctions held in a map that the
 * instance only reads. Both start overloads meet in runAuction, which enforces the single start,
 * looks up the auction and starts it locally or remotely. notifyDisplayWinner repeats the lookup
 * later and forwards the winning entry to whichever auction that lookup finds.
 */
package com.facebook.biddingkit.a;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the auction that belongs to the experiment returned by the experiment provider.
 * An instance can be started only once.
 */
public class ABAuction {

  /**
   * Keyed by experiment key. It is built once by the Builder and only read afterwards, so the set
   * of experiments is fixed for the life of the instance.
   */
  private final Map<String, com.facebook.biddingkit.d.Auction> auctions;
  private final ExperimentProvider experimentProvider;
  /**
   * Set at the end of every start, even when no auction matched, so a second start on the same
   * instance always throws.
   */
  private boolean started = false;

  /**
   * @param experimentProvider The way the ab test keys are determined
   * @param bidders            The auction for each experiment
   */
  private ABAuction(ExperimentProvider experimentProvider, Map<String, com.facebook.biddingkit.d.Auction> bidders) {
    // The map is stored as given. build() makes a fresh one for each instance.
    this.auctions = bidders;
    this.experimentProvider = experimentProvider;
  }

  /**
   * Starts an auction locally
   */
  public void startABAuction(com.facebook.biddingkit.w.BidCollection bidCollection, com.facebook.biddingkit.d.AuctionListener listener) {
    // A null base URL selects the local path in runAuction(...). The timeout of 0 is not used on that path.
    runAuction(null, bidCollection, listener, 0);
  }


  /**
   * Starts an auction remotely
   *
   * @param baseUrl        The baseUrl of where to run this remote auction
   * @param auctionTimeout The timeout for the auction
   */
  public void startABAuction(
      String baseUrl, com.facebook.biddingkit.w.BidCollection bidCollection, com.facebook.biddingkit.d.AuctionListener listener, long auctionTimeout) {
    // A null or empty URL throws here, before the started flag is set, so the instance can still
    // be started afterwards.
    if (TextUtils.isEmpty(baseUrl)) {
      final IllegalArgumentException e = new IllegalArgumentException(
          "For running auction remotely, you have to supply the base URL of your bidding server " +
              "that runs the auction");
      com.facebook.biddingkit.o.BidLogger.error("ABAuction", "Failed remote ABAuction.", e);
      throw e;
    }

    runAuction(baseUrl, bidCollection, listener, auctionTimeout);
  }

  /**
   * Shared by both public starts, so the one-shot check and the lookup apply to local and remote
   * runs alike.
   */
  private void runAuction(@Nullable String baseUrl, com.facebook.biddingkit.w.BidCollection bidCollection,
                 com.facebook.biddingkit.d.AuctionListener listener, long auctionTimeout) {
    // Checked before any lookup, so an auction never runs twice through one instance.
    if (started) {
      final IllegalStateException e = new IllegalStateException(
          "You should not call startABAuction more than once on a given instance." +
              " Create a new instance of ABAuction and run startABAuction.");
      com.facebook.biddingkit.o.BidLogger.error("ABAuction", "Failed AbAuction: ", e);
      throw e;
    }

    // The experiment key is asked from the provider at call time and is not cached.
    final com.facebook.biddingkit.d.Auction auction = auctions.get(experimentProvider.getCurrentExperiment().getKey());
    if (auction != null) {
      // Remote callers never reach here with null, because a null or empty URL was rejected
      // earlier. Only the local overload passes null.
      if (baseUrl == null) {
        auction.startAuction(bidCollection, listener);
      } else {
        auction.startAuction(baseUrl, bidCollection, listener, auctionTimeout);
      }
    } else {
      // An unknown experiment is only logged. No exception is thrown, but the instance still
      // counts as started.
      com.facebook.biddingkit.o.BidLogger.error("ABAuction", "Called startABAuction for unknown experiment " + experimentProvider.getCurrentExperiment());
    }

    // Reached after a successful start and after an unknown key. An exception thrown by
    // startAuction would skip this line and leave the instance startable again.
    started = true;
  }

  /**
   * Notify the auction that a certain bid has won and is about to be rendered
   *
   * @param winner The winning bid from an auction
   */
  public void notifyDisplayWinner(com.facebook.biddingkit.w.WaterfallEntry winner) {
    // The key is looked up again rather than remembered. The provider must return the same key as
    // at start, or the winner goes to another auction or is dropped.
    final com.facebook.biddingkit.d.Auction auction = auctions.get(experimentProvider.getCurrentExperiment().getKey());
    if (auction != null) {
      auction.notifyDisplayWinner(winner);
    } else {
      // As on the start path, an unknown key is logged with the experiment object itself, not its
      // key, and nothing is forwarded.
      com.facebook.biddingkit.o.BidLogger.error("ABAuction", "Called notifyDisplayWinner for unknown experiment " + experimentProvider.getCurrentExperiment());
    }
  }

  /**
   * Builder class for {@link ABAuction}
   */
  public static class Builder {
    /**
     * Holds one auction builder per experiment key string. It is a HashMap, so build() visits
     * experiments in no fixed order.
     */
    private Map<String, com.facebook.biddingkit.d.Auction.Builder> auctionBuilders = new HashMap<>();
    /**
     * Used at build time for the auction id and handed on to the finished ABAuction.
     */
    private ExperimentProvider experimentProvider;

    public Builder(ExperimentProvider experimentProvider) {
      this.experimentProvider = experimentProvider;
    }

    /**
     * Adds a bidder that participates in the auction for the given experiment key
     *
     * @return The current builder
     */
    public Builder addBidder(Experiment experimentKey, @Nullable com.facebook.biddingkit.bidder.Bidder bidder) {
      // The builder for the key is created first, so the get below never returns null. Repeated
      // keys add bidders to the same builder.
      addExperiment(experimentKey);
      auctionBuilders.get(experimentKey.getKey()).addBidder(bidder);
      return this;
    }

    /**
     * Creates at most one auction builder per experiment key and returns this only for chaining.
     */
    private Builder addExperiment(Experiment experimentKey) {
      com.facebook.biddingkit.d.Auction.Builder auctionBuilder = auctionBuilders.get(experimentKey.getKey());
      if (auctionBuilder == null) {
        auctionBuilder = new com.facebook.biddingkit.d.Auction.Builder();
        auctionBuilders.put(experimentKey.getKey(), auctionBuilder);
      }
      return this;
    }

    /**
     * Creates the auction for every configured experiment
     */
    public ABAuction build() {
      // With no bidders added, this map is empty and every start only logs an unknown experiment.
      Map<String, com.facebook.biddingkit.d.Auction> auctions = new HashMap<>();
      // Each auction gets as its id the provider's current key at build time, not its own map key.
      // With experiments "A" and "B" registered and the provider returning "A", both auctions are
      // built with auction id "A".
      for(String experimentId : auctionBuilders.keySet()) {
        auctions.put(
            experimentId,
            auctionBuilders
                .get(experimentId)
                .setAuctionId(experimentProvider.getCurrentExperiment().getKey())
                .build());
      }
      // Calling build() again makes a new map over the same auction builders, so a second instance
      // can be started after the first.
      return new ABAuction(experimentProvider, auctions);
    }
  }
}
