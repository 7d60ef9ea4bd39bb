/*
 * A single shared settings instance. The flag is volatile, so a change made on one thread is seen
 * by readers on other threads.
 */
package com.jh.manager;

/**
 * Process-wide ad settings of the host.
 */
public class AdConfig {
    private static final AdConfig instance = new AdConfig();

    /** Whether Facebook banners may still bid; cleared once a Facebook banner has been shown. */
    public volatile boolean fbBannerRota = true;

    public static AdConfig getInstance() {
        return instance;
    }
}
