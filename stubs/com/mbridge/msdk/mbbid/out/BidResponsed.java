/*
 * Stand-in for the Mintegral bid answer (com.mbridge.msdk.mbbid.out.BidResponsed): its token and price, and the win
 * and loss notices, which are recorded in notices ("win <price>", "loss <price> <reason>") for a test to read.
 */
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BidResponsed {
    public static final List<String> notices = Collections.synchronizedList(new ArrayList<>());

    private final String bidToken;
    private final String price;

    BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPrice() {
        return price;
    }

    /**
     * In this stub a win or loss notice is only added to the local list; the Mintegral SDK sends
     * these notices to its servers.
     */
    public void sendWinNotice(Context context) {
        notices.add("win " + price);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        notices.add("loss " + price + " " + code);
    }
}
