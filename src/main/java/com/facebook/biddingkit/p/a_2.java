package com.facebook.biddingkit.p;

import com.pdragon.common.utils.TypeUtil;

/**
 * Bid from the Max adapter. The price and the floor share the scaled unit, so a floor of "0.5"
 * becomes 50000.
 */
public class a_2  implements com.facebook.biddingkit.j.b_2 {
    private double g;
    private boolean h;
    protected a_2(b_2.a_2 builder){
        //floor换算成与出价相同的单位
        g = TypeUtil.ObjectToDouble(builder.a()) * 100000;
    }

    private String b="";
    private String c="";

    private String d="";
    private String e="";
    private String f="";
    private double a;

    @Override
    public double getPrice() {
        return a;
    }

    /**
     * A bid exactly equal to the floor counts as reaching it.
     */
    public void a(double price) {
        this.a = price;
        h = this.a >= g;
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
        return h;
    }
}
