package com.facebook.biddingkit.v.a;

import com.facebook.biddingkit.config.SdkConfig;
import com.facebook.biddingkit.model.AdUnit;
import com.facebook.biddingkit.model.AuctionResult;
import com.facebook.biddingkit.j.i;
import com.pdragon.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    /**
     *  Adds the Vungle ad unit to the given {@link AuctionResult} object
     */
    protected static void a(a_2.a_3 builder, AuctionResult request, long auctionTime) {

        String appId = builder.b();
        String slotId = builder.d();
        int adSize = builder.c();

        request.setAdType(builder.f());
        request.setAdzCode(builder.g());
        // This replaces any list already under key 7, so a second call drops units added earlier.
        // Key 7 is also used for both maps below, so keep all uses in step.
        request.getBidsByPlacement().put(7, new ArrayList<AdUnit>());
        AdUnit adUnit = new AdUnit();
        // The ad size is passed on as text.
        adUnit.setAdType(TypeUtil.ObjectToString(adSize));
        adUnit.setPlacementId(slotId);
        adUnit.setAdUnitName(builder.a());
        adUnit.getSettings().setTimeout(i.REWARDED_VIDEO.a(SdkConfig.getInstance().getDeviceType()));
        adUnit.getSettings().setMaxBids(i.REWARDED_VIDEO.b(SdkConfig.getInstance().getDeviceType()));
        adUnit.getSettings().setMinPrice(5);
        adUnit.getSettings().setMaxPrice(45);
        adUnit.getSettings().setRefreshInterval(0);
        adUnit.getSettings().setPriority(7);

        adUnit.getDimensions().setWidth(i.BANNER.b(SdkConfig.getInstance().getDeviceType()));
        adUnit.getDimensions().setHeight(i.BANNER.a(SdkConfig.getInstance().getDeviceType()));

        ((List) request.getBidsByPlacement().get(7)).add(adUnit);
        request.getErrors().getErrors().put(7, "");
        request.getAuctionParams().getBids().put(7, appId);
    }

}
