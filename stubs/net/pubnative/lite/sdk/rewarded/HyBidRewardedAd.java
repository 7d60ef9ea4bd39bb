/*
 * Stand-in for the HyBid SDK's rewarded ad. A load answers on the main looper, with net.pubnative.lite.sdk.
 * StandInFill's bid points or failed when none are set; a show of the ready ad runs it through: opened,
 * reward, closed. A destroyed ad is no longer ready.
 */
package net.pubnative.lite.sdk.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.pubnative.lite.sdk.StandInFill;

public class HyBidRewardedAd {
    private final String zoneId;
    private final Listener listener;
    private boolean ready;
    private Integer bidPoints = 0;

    /**
     * The context goes unused here.
     */
    public HyBidRewardedAd(Context context, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        ready = false;
        final Integer points = StandInFill.bidPoints;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (points == null) {
                listener.onRewardedLoadFailed(new Exception("No fill for zone " + zoneId));
                return;
            }
            bidPoints = points;
            ready = true;
            listener.onRewardedLoaded();
        });
    }

    public Integer getBidPoints() {
        return bidPoints;
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
    }

    /**
     * Nothing is displayed here; the callbacks just follow, where HyBid shows the rewarded ad full
     * screen.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedOpened();
            listener.onReward();
            listener.onRewardedClosed();
        });
    }

    public interface Listener {
        void onRewardedLoaded();

        void onRewardedLoadFailed(Throwable throwable);

        void onRewardedOpened();

        void onRewardedClosed();

        void onRewardedClick();

        void onReward();
    }
}
