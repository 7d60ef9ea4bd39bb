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
public class a_2 {
    private static final String TAG = "Auction";
    private static final Comparator<com.facebook.biddingkit.j.b_2> BEST_FIRST =
            (x, y) -> Double.compare(y.getPrice(), x.getPrice());

    private final List<Bidder> a;
    private final String b;
    private final Handler c = new Handler(Looper.getMainLooper());
    @Nullable
    private volatile RemoteBidder d;

    private a_2(List<Bidder> bidders, String auctionId) {
        this.a = bidders;
        this.b = auctionId;
    }

    /**
     * Starts a local auction.
     */
    public void a(final com.facebook.biddingkit.w.a_2 waterfall, final c_2 listener) {
        BackgroundExecutor.EXECUTOR.execute(() -> {
            Map<AdBidder, Future<com.facebook.biddingkit.j.b_2>> requests = new LinkedHashMap<>();
            for (Bidder bidder : a) {
                if (bidder instanceof AdBidder) {
                    final AdBidder adBidder = (AdBidder) bidder;
                    requests.put(adBidder, BackgroundExecutor.EXECUTOR.submit(() -> adBidder.requestBid(b)));
                }
            }
            long deadline = System.currentTimeMillis() + BiddingKit.getTimeoutMs();
            List<com.facebook.biddingkit.j.b_2> bids = new ArrayList<>();
            List<com.facebook.biddingkit.w.b_2> failed = new ArrayList<>();
            for (Map.Entry<AdBidder, Future<com.facebook.biddingkit.j.b_2>> request : requests.entrySet()) {
                String error;
                try {
                    com.facebook.biddingkit.j.b_2 bid = request.getValue().get(
                            Math.max(0, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                    if (bid != null) {
                        bids.add(bid);
                        continue;
                    }
                    error = "nobid";
                } catch (TimeoutException e) {
                    request.getValue().cancel(true);
                    error = "timeout";
                } catch (ExecutionException e) {
                    error = e.getCause() instanceof IllegalArgumentException
                            || e.getCause() instanceof IllegalStateException ? "invalidrequest" : "unknownerror";
                    com.facebook.biddingkit.o.b_2.b(TAG, request.getKey().getName() + " failed to bid", e.getCause());
                } catch (InterruptedException e) {
                    error = "unknownerror";
                }
                failed.add(new b_2(request.getKey().getName(), error));
            }
            complete(waterfall, bids, failed, listener);
        });
    }

    /**
     * Starts an auction on the bidding server at baseUrl, bounded by timeoutMs.
     */
    public void a(final String baseUrl, final com.facebook.biddingkit.w.a_2 waterfall, final c_2 listener,
                  final long timeoutMs) {
        final RemoteBidder remoteBidder = (RemoteBidder) new RemoteBidder.RemoteBidderBuilder()
                .setBaseUrl(baseUrl)
                .setBidders(a)
                .build();
        d = remoteBidder;
        BackgroundExecutor.EXECUTOR.execute(() -> {
            List<com.facebook.biddingkit.j.b_2> bids = new ArrayList<>();
            Future<com.facebook.biddingkit.remote.RemoteBidResponse> request =
                    BackgroundExecutor.EXECUTOR.submit(() -> remoteBidder.requestBids(b));
            try {
                for (RemoteBid bid : request.get(Math.max(0, timeoutMs), TimeUnit.MILLISECONDS).getBids()) {
                    bids.add(bid);
                }
            } catch (TimeoutException e) {
                request.cancel(true);
                com.facebook.biddingkit.o.b_2.b(TAG, "Remote auction timed out after " + timeoutMs + "ms");
            } catch (ExecutionException | InterruptedException e) {
                com.facebook.biddingkit.o.b_2.b(TAG, "Remote auction failed", e);
            }
            complete(waterfall, bids, Collections.emptyList(), listener);
        });
    }

    private void complete(com.facebook.biddingkit.w.a_2 waterfall, List<com.facebook.biddingkit.j.b_2> bids,
                          List<com.facebook.biddingkit.w.b_2> failed, final c_2 listener) {
        final com.facebook.biddingkit.w.a_2 result = waterfall.a();
        Collections.sort(bids, BEST_FIRST);
        for (com.facebook.biddingkit.j.b_2 bid : bids) {
            result.a(bid);
        }
        for (com.facebook.biddingkit.w.b_2 entry : failed) {
            result.a(entry);
        }
        com.facebook.biddingkit.o.b_2.a(TAG, "Auction " + b + " completed with " + bids.size() + " bids");
        c.post(() -> listener.onAuctionCompleted(result));
        for (Bidder bidder : a) {
            if (bidder instanceof AdBidder) {
                ((AdBidder) bidder).loadInterstitial(b, result, b);
            }
        }
    }

    /**
     * Tells every bidder, and the bidding server, which entry won the display.
     */
    public void a(@Nullable final com.facebook.biddingkit.w.b_2 winner) {
        BackgroundExecutor.EXECUTOR.execute(() -> {
            for (Bidder bidder : a) {
                if (bidder instanceof AdBidder) {
                    ((AdBidder) bidder).loadRewarded(b, winner, b);
                }
            }
            RemoteBidder remoteBidder = d;
            if (remoteBidder != null) {
                remoteBidder.notifyWinner(b, winner, b);
            }
        });
    }

    /**
     * Builder for {@link a_2}
     */
    public static class a_3 {
        private final List<Bidder> a = new ArrayList<>();
        private String b = "";

        /**
         * Adds a bidder; a null bidder is skipped.
         */
        public a_3 a(@Nullable Bidder bidder) {
            if (bidder != null) {
                a.add(bidder);
            }
            return this;
        }

        /**
         * The id of the auction, handed to the bidders with every request and notice.
         */
        public a_3 a(String auctionId) {
            this.b = auctionId;
            return this;
        }

        public a_2 a() {
            return new a_2(new ArrayList<>(a), b);
        }
    }
}
