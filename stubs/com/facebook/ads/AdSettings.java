// Stand-in for the Audience Network SDK's AdSettings.
package com.facebook.ads;

public class AdSettings {
    /** The stand-in serves the same way in debug and release builds, so the flag changes nothing. */
    public static void setDebugBuild(boolean debugBuild) {
    }
}
