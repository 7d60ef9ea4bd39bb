/*
 * Describes one ad unit: setters store its placement, name and type, while getters return nested
 * settings and dimensions objects, created with the unit, for callers to fill in place.
 */
package com.facebook.biddingkit.model;

public class AdUnit {
    private String placementId;
    private String adUnitName;
    private String adType;
    private AuctionSettings settings = new AuctionSettings();
    private Dimensions dimensions = new Dimensions();

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public AuctionSettings getSettings() {
        return settings;
    }

    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    public Dimensions getDimensions() {
        return dimensions;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
