// Stand-in for the Audience Network SDK's Ad: the ad handed to every listener callback.
package com.facebook.ads;

/**
 * No methods are declared in this stub, unlike the Audience Network SDK's Ad.
 */
public interface Ad {
}
