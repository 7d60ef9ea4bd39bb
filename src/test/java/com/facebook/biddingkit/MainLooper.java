/*
 * Helpers that run Robolectric's paused main looper until an asynchronous result exists, capped at
 * ten seconds. idleUntil polls its condition between idles, idleUntilSet waits for a reference to
 * be filled, and auctionEntries uses them to collect an auction's result.
 */
package com.facebook.biddingkit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/** Callbacks, bids and auction results meet on the main looper: the tests run it until their answer is there. */
public final class MainLooper {
    /**
     * Static helpers only; no instances.
     */
    private MainLooper() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        // Re-checks after the loop, so a condition still false after ten seconds fails with "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static <T> T idleUntilSet(AtomicReference<T> ref) {
        idleUntil(() -> ref.get() != null);
        return ref.get();
    }

    /** Starts an auction on the sample's waterfall, as BidController does, and returns the entries it ends with. */
    public static List<com.facebook.biddingkit.w.WaterfallEntry> auctionEntries(
            BiConsumer<com.facebook.biddingkit.w.BidCollection, com.facebook.biddingkit.d.AuctionListener> start) {
        AtomicReference<com.facebook.biddingkit.w.BidCollection> result = new AtomicReference<>();
        // The listener is result::set, so the first collection the auction delivers ends the wait.
        start.accept(new com.facebook.biddingkitsample.b.Waterfall(), result::set);
        List<com.facebook.biddingkit.w.WaterfallEntry> entries = new ArrayList<>();
        // getEntries is only iterated, so the entries are copied into a list tests can index.
        idleUntilSet(result).getEntries().forEach(entries::add);
        return entries;
    }
}
