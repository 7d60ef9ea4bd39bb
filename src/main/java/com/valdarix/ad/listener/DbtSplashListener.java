package com.valdarix.ad.listener;

/**
 * Listener of the splash ad; {@code DbtSplashAd} accepts it and never calls it.
 */
public class DbtSplashListener {
}
