package com.facebook.biddingkit.w;

import androidx.annotation.Nullable;

public interface b_2 {

    /**
     * May return null; check before using it.
     */
    @Nullable
    com.facebook.biddingkit.j.b_2 a();

    double b();

    String c();

    String d();
}
