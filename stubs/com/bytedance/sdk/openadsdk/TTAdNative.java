/*
 * Stand-in for the Pangle ad loader (com.bytedance.sdk.openadsdk.TTAdNative): each load answers on the main looper
 * with ads priced at the test's fill, or with an error when there is no fill or no code id. The ads' win and loss
 * calls are recorded in bidResults ("win <price> <auction price>", "loss <price> <auction price>") for a test to read.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTAdNative {
    public static final List<String> bidResults = Collections.synchronizedList(new ArrayList<>());

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        Map<String, Object> info = fill(slot);
        post(() -> {
            if (info == null) {
                listener.onError(-1, "no fill");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, info, slot.expressWidth, slot.expressHeight));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        Map<String, Object> info = fill(slot);
        post(() -> {
            if (info == null) {
                listener.onError(-1, "no fill");
                return;
            }
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(info));
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Map<String, Object> info = fill(slot);
        post(() -> {
            if (info == null) {
                listener.onError(-1, "no fill");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(info));
            listener.onRewardVideoCached();
        });
    }

    /** The media extra info of a filled ad, or null when the load does not fill. */
    private static Map<String, Object> fill(AdSlot slot) {
        Double price = StandInFill.price;
        // Any nonempty code id fills, unlike Pangle, which only fills ids configured for the app.
        if (price == null || slot == null || TextUtils.isEmpty(slot.codeId)) {
            return null;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }

    static void record(String result, Map<String, Object> info, Double auctionPrice) {
        bidResults.add(result + " " + info.get("price") + " " + auctionPrice);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
