package com.jh.b;

/**
 * The rewarded video ad zone a waterfall adapter serves.
 */
public class AdRewardedConfig {
}
