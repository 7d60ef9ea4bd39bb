/*
 * Defines the contract for one ad slot driven by a winning bid. A caller sets a listener, loads an
 * ad from a Bid, shows or binds it, then destroys it. Bid price and bid-result hooks default to
 * no-ops.
 */
package com.facebook.biddingkitsample.adcore;

import android.view.ViewGroup;

import com.facebook.biddingkit.j.Bid;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public abstract class AdController {

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public double getBidPrice() {
        return 0;
    }

    public void setCompletionLatch(CountDownLatch latch) { }

    public void notifyBidResult(boolean isWin,
                                double price,
                                int type,
                                Map<String, Object> data) { }

    public abstract void setListener(AdListener2 listener);

    public abstract void loadAd(Bid bid);

    public abstract void showAd();

    public abstract void bindView(ViewGroup viewGroup);

    public abstract void destroy();

}
