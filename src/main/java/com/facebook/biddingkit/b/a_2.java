package com.facebook.biddingkit.b;

import com.pdragon.common.utils.TypeUtil;

public class a_2 implements com.facebook.biddingkit.j.b_2 {
    private String b = "";
    private String c = "";
    private String d = "";
    private double a;
    private double e;
    private boolean f;

    protected a_2(b_2.a_2 bidAdBuilder) {
        // The floor is the builder's price string times 100000, for example "0.5" gives 50000. The
        // default "0" gives a floor of 0.
        e = TypeUtil.ObjectToDouble(bidAdBuilder.b()) * 100000;
    }

    @Override
    public double getPrice() {
        return a;
    }

    public void a(double price){
        this.a = price;
        // Recomputed on each price update. A price equal to the floor counts as meeting it.
        f = (price >= e);

    }

    @Override
    public String getBidderName() {
        return b_2.a;
    }

    @Override
    public String getPlacementId() {
        return c;
    }

    @Override
    public String getPayload() {
        return b;
    }

    @Override
    public String getCurrency() {
        return d;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return f;
    }
}
