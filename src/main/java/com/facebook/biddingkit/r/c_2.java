package com.facebook.biddingkit.r;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdListenerRegistry;
import com.jh.adapters.AdapterBase;

/**
 * Turns auction results into win or loss reports for the Pangle adapter.
 */
class c_2 implements AdListenerRegistry {
    private final int a = 2000;
    private final b_2.a_2 c;

    private a_2 b;

    public c_2(b_2.a_2 params) {
        this.c = params;
    }

    @Override
    public void notifyWaterfall(String auctionId, com.facebook.biddingkit.w.a_2 waterfall) {
        // Acts only after a bid has been attached, and only when that bid fell below the floor.
        if (b == null) return;
        com.facebook.biddingkit.o.b_2.b("PangleNotifier", "mPangleBid isHigherFloorPirce " + b.isHigherFloorPirce());
        if (!b.isHigherFloorPirce()) {
            this.a(auctionId, "floor", b.a(),false);
        }
    }

    protected static String a(com.facebook.biddingkit.w.b_2 bid) {
        return bid == null ? null : bid.c();
    }

    @Override
    public void notifyWinner(String auctionId, com.facebook.biddingkit.w.b_2 winnerEntry) {
        this.a(auctionId, a(winnerEntry), winnerEntry == null ? 0.0D : winnerEntry.b(),true);
    }

    protected void a(String auctionId,@Nullable String entryName, Double price,boolean isDisplay) {
        com.facebook.biddingkit.o.b_2.a("PangleNotifier", "notifyWinner entryName " + entryName + " price " + price + " isDisplay " + isDisplay);
        // A missing winner name returns before the adapter is even read.
        if (TextUtils.isEmpty(entryName)) {
            return;
        }

        AdapterBase adapter = c.b();
        com.facebook.biddingkit.o.b_2.a("PangleNotifier"," pangle adapter " + adapter);
        if (adapter == null) {
            return;
        }

        if (entryName.equals(b_2.a)) {
            com.facebook.biddingkit.o.b_2.a("PangleNotifier", "pangle win price " + (double)price/100);
            // A win reports the winning price, divided by 100 like a loss price.
            adapter.receiveBidResult(true, (double)price/100, 0, null);
        }else {
            com.facebook.biddingkit.o.b_2.a("PangleNotifier", "pangle loss price " + (double)price/100);
            // Loss prices are divided by 100. For example, a floor of "0.5", scaled to 50000, is
            // reported as 500.
            adapter.receiveBidResult(false, (double)price/100, 0, null);
        }


    }


    protected void a(a_2 bid) {
        this.b = bid;
    }


}
