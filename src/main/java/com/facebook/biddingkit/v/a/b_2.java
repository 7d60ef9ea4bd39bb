package com.facebook.biddingkit.v.a;

import com.facebook.biddingkit.model.e_2;
import com.facebook.biddingkit.model.f_2;
import com.facebook.biddingkit.j.i;
import com.pdragon.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    /**
     *  Adds the Vungle ad unit to the given {@link f_2} object
     */
    protected static void a(a_2.a_3 builder, f_2 request, long auctionTime) {

        String appId = builder.b();
        String slotId = builder.d();
        int adSize = builder.c();

        request.c(builder.f());
        request.a(builder.g());
        // This replaces any list already under key 7, so a second call drops units added earlier.
        // Key 7 is also used for both maps below, so keep all uses in step.
        request.b().put(7, new ArrayList<e_2>());
        e_2 adUnit = new e_2();
        // The ad size is passed on as text.
        adUnit.a(TypeUtil.ObjectToString(adSize));
        adUnit.b(slotId);
        adUnit.c(builder.a());
        adUnit.a().a(i.REWARDED_VIDEO.a(com.facebook.biddingkit.u.a_2.a().d()));
        adUnit.a().b(i.REWARDED_VIDEO.b(com.facebook.biddingkit.u.a_2.a().d()));
        adUnit.a().c(5);
        adUnit.a().d(45);
        adUnit.a().e(0);
        adUnit.a().f(7);

        adUnit.b().b(i.BANNER.b(com.facebook.biddingkit.u.a_2.a().d()));
        adUnit.b().a(i.BANNER.a(com.facebook.biddingkit.u.a_2.a().d()));

        ((List) request.b().get(7)).add(adUnit);
        request.d().a().put(7, "");
        request.a().a().put(7, appId);
    }

}
