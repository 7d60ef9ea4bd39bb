// Stand-in for the Amazon publisher SDK's MRAID policy.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
