/*
 * Writes one Vungle ad unit into an AuctionResult, with every entry filed under key 7. The builder
 * supplies the ad type, adzCode, slot id, unit name and platform id. Sizes come from the Vungle
 * format for the device type that SdkConfig reports, and the price and priority settings are
 * fixed. The result also gets an empty error text and the app id under the same key.
 */
package com.facebook.biddingkit.v.a;

import com.facebook.biddingkit.config.SdkConfig;
import com.facebook.biddingkit.model.AdUnit;
import com.facebook.biddingkit.model.AuctionResult;
import com.facebook.biddingkit.j.VungleAdFormat;
import com.pdragon.common.utils.TypeUtil;

import java.util.ArrayList;

public class VungleAdUnitBuilder {

    /**
     *  Adds the Vungle ad unit to the given {@link AuctionResult} object
     */
    protected static void addAdUnit(VungleBidder.Builder builder, AuctionResult request, long auctionTime) {

        String appId = builder.getAppId();
        String slotId = builder.getSlotId();
        int platformId = builder.getPlatformId();

        request.setAdType(builder.getAdType());
        request.setAdzCode(builder.getAdzCode());
        // This replaces any list already under key 7, so a second call drops units added earlier.
        // Key 7 is also used for both maps below, so keep all uses in step.
        request.getBidsByPlacement().put(7, new ArrayList<AdUnit>());
        AdUnit adUnit = new AdUnit();
        // The platform id is passed on as text.
        adUnit.setAdType(TypeUtil.ObjectToString(platformId));
        adUnit.setPlacementId(slotId);
        adUnit.setAdUnitName(builder.getAdUnitName());
        adUnit.getSettings().setTimeout(VungleAdFormat.REWARDED_VIDEO.getHeight(SdkConfig.getInstance().getDeviceType()));
        adUnit.getSettings().setMaxBids(VungleAdFormat.REWARDED_VIDEO.getWidth(SdkConfig.getInstance().getDeviceType()));
        // These settings are fixed and the same for every unit, whatever the builder holds.
        adUnit.getSettings().setMinPrice(5);
        adUnit.getSettings().setMaxPrice(45);
        adUnit.getSettings().setRefreshInterval(0);
        adUnit.getSettings().setPriority(7);

        // Width and height come from the banner format for the current device type.
        adUnit.getDimensions().setWidth(VungleAdFormat.BANNER.getWidth(SdkConfig.getInstance().getDeviceType()));
        adUnit.getDimensions().setHeight(VungleAdFormat.BANNER.getHeight(SdkConfig.getInstance().getDeviceType()));

        // Adds to the list created just above, so get(7) cannot return null here.
        request.getBidsByPlacement().get(7).add(adUnit);
        request.getErrors().getErrors().put(7, "");
        request.getAuctionParams().getBids().put(7, appId);
    }

}
