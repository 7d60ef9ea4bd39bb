/*
 * Auction settings made of int values set through setters plus four lists that start empty and
 * have no accessors here. The setters store values as given; for example, a minPrice above
 * maxPrice is kept unchanged.
 */
package com.facebook.biddingkit.model;

import java.util.ArrayList;
import java.util.List;

public class AuctionSettings {
    private int timeout;
    private int maxBids;
    private int minPrice;
    private int maxPrice;
    private int refreshInterval;
    private int priority;
    private List<String> networks = new ArrayList<>();
    private List<Integer> adTypes = new ArrayList<>();
    private List<Integer> excludedIds = new ArrayList<>();
    private List<Integer> allowedIds = new ArrayList<>();

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMaxBids(int maxBids) {
        this.maxBids = maxBids;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
