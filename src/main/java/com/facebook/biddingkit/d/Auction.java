/*
 * Runs one auction for a fixed list of bidders on the shared background executor and reports the
 * result once, on the main thread. The local start sends requestBid to every AdBidder as a
 * separate future, waits for them all against one common deadline and turns each missing bid into
 * a NoBidEntry. The remote start hands the bidders to a RemoteBidder and waits for its single
 * answer. Both paths end in complete, which sorts the bids, builds the result on a copy of the
 * waterfall, posts it to the listener and then sends the waterfall notice to each AdBidder.
 */
package com.facebook.biddingkit.d;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdBidder;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.config.BiddingKit;
import com.facebook.biddingkit.remote.RemoteBid;
import com.facebook.biddingkit.remote.RemoteBidder;
import com.facebook.biddingkit.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An auction over a set of bidders. A local start asks every bidder for a bid in parallel, a remote
 * start asks the bidding server; either way the listener gets a copy of the given waterfall with
 * the bids added best first, and every bidder is then told the waterfall. The id the bidders get
 * with requestBid comes back to them with every notice.
 */
public class Auction {
    private static final String TAG = "Auction";
    /**
     * Compares y to x, so higher prices come first: prices 1.5 and 3.0 sort as 3.0, 1.5.
     * Collections.sort is stable, so equal prices keep their arrival order.
     */
    private static final Comparator<com.facebook.biddingkit.j.Bid> BEST_FIRST =
            (x, y) -> Double.compare(y.getPrice(), x.getPrice());

    private final List<Bidder> bidders;
    private final String auctionId;
    /**
     * Bound to the main looper, so onAuctionCompleted always runs on the main thread, whichever
     * executor thread finished the auction.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the remote start on the caller's thread and read by notifyDisplayWinner on an
     * executor thread, hence volatile. It stays null until a remote start, so before that, winner
     * notices reach only the local bidders.
     */
    @Nullable
    private volatile RemoteBidder remoteBidder;

    private Auction(List<Bidder> bidders, String auctionId) {
        this.bidders = bidders;
        this.auctionId = auctionId;
    }

    /**
     * Starts a local auction.
     */
    public void startAuction(final com.facebook.biddingkit.w.BidCollection waterfall, final AuctionListener listener) {
        BackgroundExecutor.EXECUTOR.execute(() -> {
            Map<AdBidder, Future<com.facebook.biddingkit.j.Bid>> requests = new LinkedHashMap<>();
            for (Bidder bidder : bidders) {
                // Only AdBidder instances are asked; any other Bidder takes no part in the local
                // auction or its notices.
                if (bidder instanceof AdBidder) {
                    final AdBidder adBidder = (AdBidder) bidder;
                    // The LinkedHashMap keeps the order in which bidders were added, so the
                    // results are collected, and the NoBidEntry rows appended, in that order.
                    requests.put(adBidder, BackgroundExecutor.EXECUTOR.submit(() -> adBidder.requestBid(auctionId)));
                }
            }
            // One deadline is shared by all bidders rather than one per bidder. With a 1000
            // timeout, if the first get waits 700, the remaining futures share the last 300.
            // Math.max clamps the wait to 0 once the deadline has passed, so later futures count
            // only if they are already done.
            long deadline = System.currentTimeMillis() + BiddingKit.getTimeoutMs();
            List<com.facebook.biddingkit.j.Bid> bids = new ArrayList<>();
            List<com.facebook.biddingkit.w.WaterfallEntry> failed = new ArrayList<>();
            for (Map.Entry<AdBidder, Future<com.facebook.biddingkit.j.Bid>> request : requests.entrySet()) {
                String error;
                try {
                    com.facebook.biddingkit.j.Bid bid = request.getValue().get(
                            Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                    if (bid != null) {
                        bids.add(bid);
                        continue;
                    }
                    // A bidder that completes with a null bid is recorded as "nobid".
                    error = "nobid";
                } catch (TimeoutException e) {
                    // cancel(true) interrupts the bidder's task if it is still running, so a late
                    // answer is dropped.
                    request.getValue().cancel(true);
                    error = "timeout";
                } catch (ExecutionException e) {
                    // Argument and state exceptions thrown by requestBid are reported as
                    // "invalidrequest"; every other cause is reported as "unknownerror".
                    error = e.getCause() instanceof IllegalArgumentException
                            || e.getCause() instanceof IllegalStateException ? "invalidrequest" : "unknownerror";
                    com.facebook.biddingkit.o.BidLogger.error(TAG, request.getKey().getName() + " failed to bid", e.getCause());
                } catch (InterruptedException e) {
                    error = "unknownerror";
                }
                // Every path that did not continue above ends here, so each bidder yields either
                // one bid or one NoBidEntry.
                failed.add(new NoBidEntry(request.getKey().getName(), error));
            }
            complete(waterfall, bids, failed, listener);
        });
    }

    /**
     * Starts an auction on the bidding server at baseUrl, bounded by timeoutMs.
     */
    public void startAuction(final String baseUrl, final com.facebook.biddingkit.w.BidCollection waterfall, final AuctionListener listener,
                  final long timeoutMs) {
        // The remote bidder is stored before the task starts, so notifyDisplayWinner can reach it
        // even while the answer is still pending; each remote start replaces the stored one.
        final RemoteBidder remoteBidder = (RemoteBidder) new RemoteBidder.RemoteBidderBuilder()
                .setBaseUrl(baseUrl)
                .setBidders(bidders)
                .build();
        this.remoteBidder = remoteBidder;
        BackgroundExecutor.EXECUTOR.execute(() -> {
            List<com.facebook.biddingkit.j.Bid> bids = new ArrayList<>();
            Future<com.facebook.biddingkit.remote.RemoteBidResponse> request =
                    BackgroundExecutor.EXECUTOR.submit(() -> remoteBidder.requestBids(auctionId));
            try {
                // A negative timeoutMs is clamped to 0, which counts only an answer that is
                // already complete.
                for (RemoteBid bid : request.get(Math.max(0, timeoutMs), TimeUnit.MILLISECONDS).getBids()) {
                    bids.add(bid);
                }
            } catch (TimeoutException e) {
                request.cancel(true);
                com.facebook.biddingkit.o.BidLogger.error(TAG, "Remote auction timed out after " + timeoutMs + "ms");
            } catch (ExecutionException | InterruptedException e) {
                com.facebook.biddingkit.o.BidLogger.error(TAG, "Remote auction failed", e);
            }
            // The remote path reports no per-bidder failures, so no NoBidEntry rows are added.
            complete(waterfall, bids, Collections.emptyList(), listener);
        });
    }

    private void complete(com.facebook.biddingkit.w.BidCollection waterfall, List<com.facebook.biddingkit.j.Bid> bids,
                          List<com.facebook.biddingkit.w.WaterfallEntry> failed, final AuctionListener listener) {
        // The result is built on waterfall.copy() rather than on the collection the caller passed
        // in.
        final com.facebook.biddingkit.w.BidCollection result = waterfall.copy();
        Collections.sort(bids, BEST_FIRST);
        for (com.facebook.biddingkit.j.Bid bid : bids) {
            result.addBid(bid);
        }
        // Failure entries are added only after all the bids.
        for (com.facebook.biddingkit.w.WaterfallEntry entry : failed) {
            result.addEntry(entry);
        }
        com.facebook.biddingkit.o.BidLogger.debug(TAG, "Auction " + auctionId + " completed with " + bids.size() + " bids");
        // The listener runs later, on the main thread, while the bidder notices below continue on
        // this executor thread, so the two can overlap.
        mainHandler.post(() -> listener.onAuctionCompleted(result));
        for (Bidder bidder : bidders) {
            if (bidder instanceof AdBidder) {
                ((AdBidder) bidder).notifyWaterfall(auctionId, result, auctionId);
            }
        }
    }

    /**
     * Tells every bidder, and the bidding server, which entry won the display.
     */
    public void notifyDisplayWinner(@Nullable final com.facebook.biddingkit.w.WaterfallEntry winner) {
        // Runs on the executor, so the caller never waits on the bidders' network notices.
        BackgroundExecutor.EXECUTOR.execute(() -> {
            for (Bidder bidder : bidders) {
                if (bidder instanceof AdBidder) {
                    ((AdBidder) bidder).notifyWinner(auctionId, winner, auctionId);
                }
            }
            // The volatile field is read once, so the null check and the call use the same bidder.
            RemoteBidder remoteBidder = this.remoteBidder;
            if (remoteBidder != null) {
                remoteBidder.notifyWinner(auctionId, winner, auctionId);
            }
        });
    }

    /**
     * Builder for {@link Auction}
     */
    public static class Builder {
        private final List<Bidder> bidders = new ArrayList<>();
        /**
         * Stays "" unless setAuctionId is called.
         */
        private String auctionId = "";

        /**
         * Adds a bidder; a null bidder is skipped.
         */
        public Builder addBidder(@Nullable Bidder bidder) {
            if (bidder != null) {
                bidders.add(bidder);
            }
            return this;
        }

        /**
         * The id of the auction, handed to the bidders with every request and notice.
         */
        public Builder setAuctionId(String auctionId) {
            this.auctionId = auctionId;
            return this;
        }

        public Auction build() {
            // The list is copied, so later addBidder calls on this builder do not change an
            // Auction that is already built.
            return new Auction(new ArrayList<>(bidders), auctionId);
        }
    }
}
