/*
 * Stand-in for the Mintegral reward info (com.mbridge.msdk.out.RewardInfo) passed on close.
 */
package com.mbridge.msdk.out;

public class RewardInfo {
}
