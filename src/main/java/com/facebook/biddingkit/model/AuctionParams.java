package com.facebook.biddingkit.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable holder of auction request parameters, filled through setters. getBids returns the live
 * map, so callers add entries to it rather than replacing it; the map starts empty and is not
 * null. Both consent values are ints that read 0 until set.
 */
public class AuctionParams {
    private String id;
    private String name;
    private String token;
    private int width;
    private int height;
    private String appId;
    private String appVersion;
    private String packageName;
    private int ageConsent;
    private int termsConsent;
    /**
     * A HashMap, so iteration order is not insertion order, and putting an existing key replaces
     * its earlier string.
     */
    private Map<Integer, String> bids = new HashMap<>();

    public Map<Integer, String> getBids() {
        return bids;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAgeConsent(int ageConsent) {
        this.ageConsent = ageConsent;
    }

    public void setTermsConsent(int termsConsent) {
        this.termsConsent = termsConsent;
    }
}
