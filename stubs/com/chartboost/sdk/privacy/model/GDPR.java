/*
 * Stand-in for the Chartboost GDPR consent (com.chartboost.sdk.privacy.model.GDPR).
 */
package com.chartboost.sdk.privacy.model;

public class GDPR {

    public enum GDPR_CONSENT {
        BEHAVIORAL,
        NON_BEHAVIORAL
    }

    private final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }

    @Override
    public String toString() {
        return "GDPR " + consent;
    }
}
