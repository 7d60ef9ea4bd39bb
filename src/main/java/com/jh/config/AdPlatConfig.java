/*
 * The platform id and ids string of an adapter; AdapterBase.setConfig fills in only platId.
 */
package com.jh.config;

/**
 * The ad platform an adapter serves.
 */
public class AdPlatConfig {
    public int platId;
    public String adIdVals;
}
