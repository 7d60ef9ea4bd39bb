/*
 * Stand-in for the Vungle ad settings (com.vungle.warren.AdConfig), with the member names the callers use: b(boolean)
 * keeps a flag that the stand-in does not act on, and AdSize the banner size.
 */
package com.vungle.warren;

public class AdConfig {

    public enum AdSize {
        BANNER
    }

    private boolean flag;

    public void b(boolean flag) {
        this.flag = flag;
    }
}
