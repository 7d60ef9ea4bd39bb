// Stand-in for the InMobi SDK's preload manager: preload fetches the ad and its bid, load makes it ready.
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
