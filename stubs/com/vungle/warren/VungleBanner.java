/*
 * Stand-in for the Vungle banner view (com.vungle.warren.VungleBanner): it starts and reports its view once it is
 * attached to a window, and reports a click on it; b() (the name the callers use) destroys it.
 */
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {
    private final String placementId;
    private PlayAdCallback callback;
    private boolean viewed;

    VungleBanner(Context context, String placementId, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
    }

    public void b() {
        if (callback != null) {
            callback.onAdEnd(placementId);
        }
        callback = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null && !viewed) {
            viewed = true;
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
        }
    }

    @Override
    public boolean performClick() {
        if (callback != null) {
            callback.onAdClick(placementId);
        }
        return super.performClick();
    }
}
