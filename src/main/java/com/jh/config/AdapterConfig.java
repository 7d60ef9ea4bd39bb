/*
 * Plain data filled by the host; bidPlatVirIds starts as an empty list rather than null.
 */
package com.jh.config;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad zone: its code, its bidding platforms and the bid timeout in seconds.
 */
public class AdapterConfig {
    public String adzCode;
    public List<BidConfig> bidPlatVirIds = new ArrayList<>();
    public double bidTimeOut;
}
