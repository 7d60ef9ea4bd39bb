/*
 * Stand-in for the Mintegral bid request (com.mbridge.msdk.mbbid.out.BidManager): a bid answers on the main looper
 * with a generated token at the test's fill price, or fails when there is no fill or no unit id.
 */
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.StandInFill;

import java.util.UUID;

public class BidManager {
    private final String unitId;
    private BidListennning listener;

    public BidManager(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public BidManager(BannerBidRequestParams params) {
        this.unitId = params.unitId;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        Double price = StandInFill.price;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (price == null || TextUtils.isEmpty(unitId)) {
                listener.onFailed("no fill");
            } else {
                listener.onSuccessed(new BidResponsed(UUID.randomUUID().toString(), String.valueOf(price)));
            }
        });
    }
}
