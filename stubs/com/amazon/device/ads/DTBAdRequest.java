/*
 * Stand-in for the Amazon publisher SDK's bid request. It answers on the main looper: onSuccess with
 * StandInFill's price point and fresh bid info, or onFailure when no price point is set or no size was given.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        final String pricePoint = StandInFill.pricePoint;
        final boolean sized = sizes.length > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!sized) {
                callback.onFailure(new AdError(400, "No ad size given"));
            } else if (pricePoint == null) {
                callback.onFailure(new AdError(204, "No fill"));
            } else {
                callback.onSuccess(new DTBAdResponse(pricePoint, UUID.randomUUID().toString()));
            }
        });
    }
}
