package com.facebook.biddingkit.a;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the auction that belongs to the experiment returned by the experiment provider.
 * An instance can be started only once.
 */
public class a_2 {

  private final Map<String, com.facebook.biddingkit.d.a_2> b;
  private final b_2 a;
  /**
   * Set at the end of every start, even when no auction matched, so a second start on the same
   * instance always throws.
   */
  private boolean c = false;

  /**
   * @param experimentProvider The way the ab test keys are determined
   * @param bidders            The auction for each experiment
   */
  private a_2(b_2 experimentProvider, Map<String, com.facebook.biddingkit.d.a_2> bidders) {
    this.b = bidders;
    this.a = experimentProvider;
  }

  /**
   * Starts an auction locally
   */
  public void a(com.facebook.biddingkit.w.a_2 bidCollection, com.facebook.biddingkit.d.c_2 auctionParams) {
    // A null base URL selects the local path in b(...). The timeout of 0 is not used on that path.
    b(null, bidCollection, auctionParams, 0);
  }


  /**
   * Starts an auction remotely
   *
   * @param baseUrl        The baseUrl of where to run this remote auction
   * @param auctionTimeout The timeout for the auction
   */
  public void a(
      String baseUrl, com.facebook.biddingkit.w.a_2 bidCollection, com.facebook.biddingkit.d.c_2 auctionParams, long auctionTimeout) {
    // A null or empty URL throws here, before the started flag is set, so the instance can still
    // be started afterwards.
    if (TextUtils.isEmpty(baseUrl)) {
      final IllegalArgumentException e = new IllegalArgumentException(
          "For running auction remotely, you have to supply the base URL of your bidding server " +
              "that runs the auction");
      com.facebook.biddingkit.o.b_2.b("ABAuction", "Failed remote ABAuction.", e);
      throw e;
    }

    b(baseUrl, bidCollection, auctionParams, auctionTimeout);
  }

  private void b(@Nullable String baseUrl, com.facebook.biddingkit.w.a_2 bidCollection,
                 com.facebook.biddingkit.d.c_2 auctionParams, long auctionTimeout) {
    // Checked before any lookup, so an auction never runs twice through one instance.
    if (c) {
      final IllegalStateException e = new IllegalStateException(
          "You should not call startABAuction more than once on a given instance." +
              " Create a new instance of ABAuction and run startABAuction.");
      com.facebook.biddingkit.o.b_2.b("ABAuction", "Failed AbAuction: ", e);
      throw e;
    }

    // The experiment key is asked from the provider at call time and is not cached.
    final com.facebook.biddingkit.d.a_2 auction = b.get(a.a().a());
    if (auction != null) {
      if (baseUrl == null) {
        auction.a(bidCollection, auctionParams);
      } else {
        auction.a(baseUrl, bidCollection, auctionParams, auctionTimeout);
      }
    } else {
      // An unknown experiment is only logged. No exception is thrown, but the instance still
      // counts as started.
      com.facebook.biddingkit.o.b_2.b("ABAuction", "Called startABAuction for unknown experiment " + a.a());
    }

    c = true;
  }

  /**
   * Notify the auction that a certain bid has won and is about to be rendered
   *
   * @param winner The winning bid from an auction
   */
  public void a(com.facebook.biddingkit.w.b_2 winner) {
    // The key is looked up again rather than remembered. The provider must return the same key as
    // at start, or the winner goes to another auction or is dropped.
    final com.facebook.biddingkit.d.a_2 auction = b.get(a.a().a());
    if (auction != null) {
      auction.a(winner);
    } else {
      com.facebook.biddingkit.o.b_2.b("ABAuction", "Called notifyDisplayWinner for unknown experiment " + a.a());
    }
  }

  /**
   * Builder class for {@link a_2}
   */
  public static class a_3 {
    private Map<String, com.facebook.biddingkit.d.a_2.a_3> a = new HashMap<>();
    private b_2 b;

    public a_3(b_2 experimentProvider) {
      this.b = experimentProvider;
    }

    /**
     * Adds a bidder that participates in the auction for the given experiment key
     *
     * @return The current builder
     */
    public a_3 a(c_2 experimentKey, @Nullable com.facebook.biddingkit.bidder.Bidder bidder) {
      // The builder for the key is created first, so the get below never returns null. Repeated
      // keys add bidders to the same builder.
      a(experimentKey);
      a.get(experimentKey.a()).a(bidder);
      return this;
    }

    /**
     * Creates at most one auction builder per experiment key and returns this only for chaining.
     */
    private a_3 a(c_2 experimentKey) {
      com.facebook.biddingkit.d.a_2.a_3 auctionBuilder = a.get(experimentKey.a());
      if (auctionBuilder == null) {
        auctionBuilder = new com.facebook.biddingkit.d.a_2.a_3();
        a.put(experimentKey.a(), auctionBuilder);
      }
      return this;
    }

    /**
     * Creates the auction for every configured experiment
     */
    public a_2 a() {
      // With no bidders added, this map is empty and every start only logs an unknown experiment.
      Map<String, com.facebook.biddingkit.d.a_2> auctions = new HashMap<>();
      for(String experimentId : a.keySet()) {
        auctions.put(
            experimentId,
            a
                .get(experimentId)
                .a(b.a().a())
                .a());
      }
      return new a_2(b, auctions);
    }
  }
}
