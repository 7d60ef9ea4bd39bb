/*
 * Maps bidder names to platform ids and back. Both maps are filled once in the static block
 * through put, which writes each pair into both maps so the two lookups agree.
 */
package com.facebook.biddingkit.bid;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform id of each bidder name, as the host's BidController numbers the ad platforms.
 */
public class BidderPlatforms {
    /**
     * Neither map is changed after class initialisation.
     */
    private static final Map<String, Integer> PLAT_IDS = new HashMap<>();
    private static final Map<Integer, String> BIDDER_NAMES = new HashMap<>();

    static {
        put("FACEBOOK_BIDDER", 737);
        put("FACEBOOK_NATIVE_BANNER_BIDDER", 854);
        put("TAPJOY_BIDDER", 738);
        put("APPLOVIN_BIDDER", 786);
        put("MINTEGRAL_BIDDER", 789);
        put("VUNGLE_BIDDER", 790);
        put("PANGLE_BIDDER", 818);
        put("INMOBI_BIDDER", 850);
        put("HYBID_BIDDER", 851);
        put("MAX_BIDDER", 859);
        put("AMAZON_BIDDER", 872);
        put("CHARTBOOST_BIDDER", 128);
        put("IRONSOURCE_BIDDER", 6744);
    }

    private static void put(String bidderName, int platId) {
        PLAT_IDS.put(bidderName, platId);
        BIDDER_NAMES.put(platId, bidderName);
    }

    @Nullable
    public static String getBidderName(int platId) {
        // Returns null for any id not registered above.
        return BIDDER_NAMES.get(platId);
    }

    @Nullable
    public static Integer getPlatId(String bidderName) {
        return PLAT_IDS.get(bidderName);
    }
}
