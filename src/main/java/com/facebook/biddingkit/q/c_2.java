package com.facebook.biddingkit.q;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidder.AdListenerRegistry;
import com.jh.adapters.AdapterBase;

/**
 * Turns auction results into win or loss reports for the Mintegral adapter.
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
        // There is nothing to report until a bid has been attached. A bid at or above the floor is
        // left to the display-winner notification.
        if (b == null) return;
        com.facebook.biddingkit.o.b_2.b("MintegralNotifier", "mMintegralBid isHigherFloorPirce " + b.isHigherFloorPirce());
        if (!b.isHigherFloorPirce()) {
            // "floor" never equals the bidder name, so this reports a loss at the scaled floor,
            // e.g. 50000 for a floor of "0.5".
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
        com.facebook.biddingkit.o.b_2.a("MintegralNotifier", "notifyWinner entryName " + entryName + " price " + price + " isDisplay " + isDisplay);
        AdapterBase adapter = c.b();
        com.facebook.biddingkit.o.b_2.a("MintegralNotifier"," mtg adapter " + adapter);
        if (adapter == null) return;
        if (TextUtils.isEmpty(entryName)) {
            return;
        }

        // Any other winner name means a loss, and the winner's price is passed through unchanged.
        if (!entryName.equals(b_2.a)) {
            com.facebook.biddingkit.o.b_2.a("MintegralNotifier", "mintegral sendLossNotice");
            adapter.receiveBidResult(false, price, 0, null);
        }else {
            com.facebook.biddingkit.o.b_2.a("MintegralNotifier", "mintegral sendWinNotice");
            adapter.receiveBidResult(true, price, 0, null);
        }
    }

    protected void a(a_2 bid) {
        this.b = bid;
    }

}
