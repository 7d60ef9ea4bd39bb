// Stand-in for AppLovin MAX's loaded ad: the revenue it won with and the network that won.
package com.applovin.mediation;

public class MaxAd {
    private final double revenue;
    private final String networkName;

    public MaxAd(double revenue, String networkName) {
        this.revenue = revenue;
        this.networkName = networkName;
    }

    /** The stand-in reports the revenue it was given, so it is exact. */
    public String getRevenuePrecision() {
        return "exact";
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return networkName;
    }
}
