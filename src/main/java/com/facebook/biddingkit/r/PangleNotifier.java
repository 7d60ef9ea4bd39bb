/*
 * Holds the PangleBid that PangleBidder attaches for one placement and reports auction outcomes to
 * the adapter through receiveBidResult. notifyWaterfall reports a loss against the floor only when
 * an attached bid did not clear it. notifyWinner reports a win when the winner's entry name is
 * PangleBidder.BIDDER_NAME and a loss otherwise. Both routes go through sendNotice, which needs a
 * non-empty name and an adapter from the builder.
 */
package com.facebook.biddingkit.r;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdListenerRegistry;
import com.jh.adapters.AdapterBase;

/**
 * Turns auction results into win or loss reports for the Pangle adapter.
 */
class PangleNotifier implements AdListenerRegistry {
    private final int timeoutMs = 2000;
    private final PangleBidder.Builder builder;

    /**
     * Null until PangleBidder attaches a priced bid; while it is null notifyWaterfall does
     * nothing, but notifyWinner still reports.
     */
    private PangleBid bid;

    public PangleNotifier(PangleBidder.Builder params) {
        this.builder = params;
    }

    @Override
    public void notifyWaterfall(String auctionId, com.facebook.biddingkit.w.BidCollection waterfall) {
        // Acts only after a bid has been attached, and only when that bid fell below the floor.
        if (bid == null) return;
        com.facebook.biddingkit.o.BidLogger.error("PangleNotifier", "mPangleBid isHigherFloorPirce " + bid.isHigherFloorPirce());
        if (!bid.isHigherFloorPirce()) {
            // The name "floor" never equals BIDDER_NAME, so this always ends as a loss report
            // carrying the bid's floor price.
            this.sendNotice(auctionId, "floor", bid.getFloorPrice(),false);
        }
    }

    protected static String getEntryName(com.facebook.biddingkit.w.WaterfallEntry bid) {
        return bid == null ? null : bid.getEntryName();
    }

    @Override
    public void notifyWinner(String auctionId, com.facebook.biddingkit.w.WaterfallEntry winnerEntry) {
        // A null winner gives a null name and a price of 0.0, so sendNotice returns without
        // reporting anything.
        this.sendNotice(auctionId, getEntryName(winnerEntry), winnerEntry == null ? 0.0D : winnerEntry.getPrice(),true);
    }

    protected void sendNotice(String auctionId,@Nullable String entryName, Double price,boolean isDisplay) {
        com.facebook.biddingkit.o.BidLogger.debug("PangleNotifier", "notifyWinner entryName " + entryName + " price " + price + " isDisplay " + isDisplay);
        // A missing winner name returns before the adapter is even read.
        if (TextUtils.isEmpty(entryName)) {
            return;
        }

        AdapterBase adapter = builder.getAdapter();
        com.facebook.biddingkit.o.BidLogger.debug("PangleNotifier"," pangle adapter " + adapter);
        if (adapter == null) {
            return;
        }

        // The match is by exact name; for example, a Pangle winner priced 300 is reported as a win
        // at 3.0.
        if (entryName.equals(PangleBidder.BIDDER_NAME)) {
            com.facebook.biddingkit.o.BidLogger.debug("PangleNotifier", "pangle win price " + price/100);
            // A win reports the winning price, divided by 100 like a loss price.
            adapter.receiveBidResult(true, price/100, 0, null);
        }else {
            com.facebook.biddingkit.o.BidLogger.debug("PangleNotifier", "pangle loss price " + price/100);
            // Loss prices are divided by 100. For example, a floor of "0.5", scaled to 50000, is
            // reported as 500.
            adapter.receiveBidResult(false, price/100, 0, null);
        }


    }


    protected void setBid(PangleBid bid) {
        this.bid = bid;
    }


}
