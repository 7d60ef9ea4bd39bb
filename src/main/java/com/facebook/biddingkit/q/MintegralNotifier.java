/*
 * Turns auction notices into receiveBidResult calls on the Mintegral adapter. A waterfall notice
 * reports a loss at the floor only when the attached bid is under the floor. A winner notice
 * reports a win if the winner's name is the Mintegral bidder name, otherwise a loss at the
 * winner's price.
 */
package com.facebook.biddingkit.q;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdListenerRegistry;
import com.jh.adapters.AdapterBase;

/**
 * Turns auction results into win or loss reports for the Mintegral adapter.
 */
class MintegralNotifier implements AdListenerRegistry {
    private final int timeoutMs = 2000;
    /**
     * Shared with the bidder, so a notice goes to the builder's adapter as it is at the time of
     * the notice.
     */
    private final MintegralBidder.Builder builder;

    /**
     * Null until MintegralBidder attaches a positive-price bid.
     */
    private MintegralBid bid;

    public MintegralNotifier(MintegralBidder.Builder params) {
        this.builder = params;
    }

    @Override
    public void notifyWaterfall(String auctionId, com.facebook.biddingkit.w.BidCollection waterfall) {
        // There is nothing to report until a bid has been attached. A bid at or above the floor is
        // left to the display-winner notification.
        if (bid == null) return;
        // Logged at error level, so this line is written even when debug logging is off.
        com.facebook.biddingkit.o.BidLogger.error("MintegralNotifier", "mMintegralBid isHigherFloorPirce " + bid.isHigherFloorPirce());
        if (!bid.isHigherFloorPirce()) {
            // "floor" never equals the bidder name, so this reports a loss at the scaled floor,
            // e.g. 50000 for a floor of "0.5".
            this.sendNotice(auctionId, "floor", bid.getFloorPrice(),false);
        }
    }

    /**
     * A null entry gives a null name, which sendNotice treats as nothing to report.
     */
    protected static String getEntryName(com.facebook.biddingkit.w.WaterfallEntry bid) {
        return bid == null ? null : bid.getEntryName();
    }

    @Override
    public void notifyWinner(String auctionId, com.facebook.biddingkit.w.WaterfallEntry winnerEntry) {
        // A null winner sends price 0.0, but its null name then makes sendNotice return before the
        // adapter is called.
        this.sendNotice(auctionId, getEntryName(winnerEntry), winnerEntry == null ? 0.0D : winnerEntry.getPrice(),true);
    }

    /**
     * The isDisplay flag only appears in the debug line; the outcome depends on entryName alone.
     */
    protected void sendNotice(String auctionId,@Nullable String entryName, Double price,boolean isDisplay) {
        com.facebook.biddingkit.o.BidLogger.debug("MintegralNotifier", "notifyWinner entryName " + entryName + " price " + price + " isDisplay " + isDisplay);
        AdapterBase adapter = builder.getAdapter();
        com.facebook.biddingkit.o.BidLogger.debug("MintegralNotifier"," mtg adapter " + adapter);
        if (adapter == null) return;
        if (TextUtils.isEmpty(entryName)) {
            return;
        }

        // Any other winner name means a loss, and the winner's price is passed through unchanged.
        if (!entryName.equals(MintegralBidder.BIDDER_NAME)) {
            com.facebook.biddingkit.o.BidLogger.debug("MintegralNotifier", "mintegral sendLossNotice");
            // For example, losing to an entry priced 80000 calls receiveBidResult with false and
            // 80000.
            adapter.receiveBidResult(false, price, 0, null);
        }else {
            com.facebook.biddingkit.o.BidLogger.debug("MintegralNotifier", "mintegral sendWinNotice");
            // A win passes the winning entry's own price, i.e. this bidder's scaled price as the
            // entry reports it.
            adapter.receiveBidResult(true, price, 0, null);
        }
    }

    protected void setBid(MintegralBid bid) {
        this.bid = bid;
    }

}
