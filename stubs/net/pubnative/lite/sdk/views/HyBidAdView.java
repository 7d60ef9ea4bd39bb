/*
 * Stand-in for the HyBid SDK's banner view. A load answers on the main looper, with net.pubnative.lite.sdk.
 * StandInFill's bid points or failed when none are set; a show of the loaded banner fires its impression (at once
 * on load when auto-show is on), and a click on the view is reported as an ad click.
 */
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import net.pubnative.lite.sdk.StandInFill;

public class HyBidAdView extends FrameLayout {
    private Listener listener;
    private boolean autoShowOnLoad = true;
    private boolean loaded;
    private boolean shown;
    private Integer bidPoints = 0;

    public HyBidAdView(Context context) {
        super(context);
    }

    public void setAutoShowOnLoad(boolean autoShowOnLoad) {
        this.autoShowOnLoad = autoShowOnLoad;
    }

    /**
     * No creative is rendered into this view, unlike HyBid; the zone ID only appears in the
     * failure message.
     */
    public void load(String zoneId, Listener listener) {
        this.listener = listener;
        loaded = false;
        shown = false;
        final Integer points = StandInFill.bidPoints;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener == null) {
                return;
            }
            if (points == null) {
                this.listener.onAdLoadFailed(new Exception("No fill for zone " + zoneId));
                return;
            }
            bidPoints = points;
            loaded = true;
            this.listener.onAdLoaded();
            if (autoShowOnLoad) {
                show();
            }
        });
    }

    public Integer getBidPoints() {
        return bidPoints;
    }

    /**
     * Only the impression callback fires here; nothing becomes visible.
     */
    public void show() {
        if (!loaded || shown || listener == null) {
            return;
        }
        shown = true;
        final Listener shownTo = listener;
        new Handler(Looper.getMainLooper()).post(shownTo::onAdImpression);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (shown && listener != null) {
            listener.onAdClick();
        }
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable throwable);

        void onAdImpression();

        void onAdClick();
    }
}
