package com.facebook.biddingkit.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable result of one auction. Scalar outcome fields have setters only. The params, device info,
 * errors and per-placement map are created with the object and returned by getters for filling in
 * place. Each AuctionResult therefore owns its own instances, and none of them starts as null.
 */
public class AuctionResult {
    private int auctionId;
    /**
     * Keyed by integer placement; each value is a list of ad units that the caller must create,
     * because the map starts empty.
     */
    private Map<Integer, List<AdUnit>> bidsByPlacement = new HashMap<>();
    private AuctionParams auctionParams = new AuctionParams();
    private DeviceInfo deviceInfo = new DeviceInfo();
    private BidErrors errors = new BidErrors();
    private double bidPrice;
    private int status;
    private int retryCount;
    private String currency;
    private int adType;
    private String adzCode;

    public void setAuctionId(int auctionId) {
        this.auctionId = auctionId;
    }

    public AuctionParams getAuctionParams() {
        return auctionParams;
    }

    public Map<Integer, List<AdUnit>> getBidsByPlacement() {
        return bidsByPlacement;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public BidErrors getErrors() {
        return errors;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdzCode(String adzCode) {
        this.adzCode = adzCode;
    }
}
