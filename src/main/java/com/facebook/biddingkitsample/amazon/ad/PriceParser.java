/*
 * Stateless and never throws; a null input also gives 0.
 */
package com.facebook.biddingkitsample.amazon.ad;

/**
 * Reads the price of an Amazon price point. A price point ends with its price after the last
 * 'p' ("320x50p1.5"); a bare number is read as it is. An empty or unreadable one is 0, no bid.
 */
public class PriceParser {

    public static double parse(String pricePoint) {
        if (pricePoint == null) {
            return 0;
        }
        // With no 'p', lastIndexOf gives -1, so the substring starts at 0; " 2.5 " then trims to
        // 2.5.
        String price = pricePoint.substring(pricePoint.lastIndexOf('p') + 1).trim();
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
