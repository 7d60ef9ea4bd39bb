/*
 * Stand-in for a Tapjoy placement (com.tapjoy.TJPlacement): after a connect, a request with the bid's auction data
 * ("id" and "ext_data") fills as the test's setting says; its content then shows once. Answers on the main looper.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private Map<String, String> auctionData = new HashMap<>();
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Both setters are empty in this stub, whereas the Tapjoy SDK keeps these values on the
     * placement.
     */
    public void setMediationName(String mediationName) {
    }

    public void setAdapterVersion(String adapterVersion) {
    }

    public void setAuctionData(HashMap<String, String> auctionData) {
        this.auctionData = new HashMap<>(auctionData);
    }

    public void requestContent() {
        String error = null;
        if (!Tapjoy.isConnected()) {
            error = "not connected";
        } else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(auctionData.get("id"))
                || TextUtils.isEmpty(auctionData.get("ext_data"))) {
            error = "no placement or auction data";
        } else if (!StandInFill.fill) {
            error = "no fill";
        }
        String failure = error;
        post(() -> {
            if (failure != null) {
                listener.onRequestFailure(this, new TJError(failure));
                return;
            }
            listener.onRequestSuccess(this);
            contentReady = true;
            listener.onContentReady(this);
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        post(() -> {
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
