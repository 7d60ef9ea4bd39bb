/*
 * Sends win and loss notices for one placement's remote bids once the waterfall has chosen a
 * winning entry. RemoteBidder creates the notifier with the parsed bids and calls notifyWinner
 * once. A bid whose price equals the winning entry's price has its win URL fetched. Every other
 * bid has its loss URL filled in and fetched. notifyWaterfall does nothing.
 */
package com.facebook.biddingkit.remote;

import android.text.TextUtils;

import com.facebook.biddingkit.bidder.AdListenerRegistry;
import com.facebook.biddingkit.request.RequestUtils;
import com.facebook.biddingkit.o.BidLogger;
import com.facebook.biddingkit.w.BidCollection;

import java.util.List;
import java.util.Locale;

/**
 * 实现 {@link AdListenerRegistry} 中的两个方法
 *
 * 在 {@link RemoteBidder#requestBids} 时构造，在竞价结果通知（notifyWinner）时调用
 */
class RemoteNotifier implements AdListenerRegistry {

    private static final String TAG = "RemoteNotifier";

    private final String baseUrl;
    private final String placementId;
    private RemoteBid winner;
    private final List<RemoteBid> bids;

    RemoteNotifier(String baseUrl, String placementId,
            List<RemoteBid> bids) {
        this.placementId = placementId;
        this.baseUrl = baseUrl;
        this.bids = bids;
    }

    public void setWinner(RemoteBid winner) {
        this.winner = winner;
    }

    /**
     * 向各竞价方发送竞价结果通知（胜出或失败）
     */
    @Override
    public void notifyWinner(String type,com.facebook.biddingkit.w.WaterfallEntry bidData) {
        if (bidData == null) {
            return;
        }
        // This is compared directly with RemoteBid.getPrice, which is in cents.
        double price = bidData.getPrice();
        log(" price "+ price +" " + this.bids +" "+this.bids.size());
        if (this.bids!=null && this.bids.size()>0) {
            for (RemoteBid bidEntity : this.bids) {
                if (bidEntity == null) {
                    log(" RemoteBid "+ bidEntity);
                    continue;
                }

                double mPriceCents = bidEntity.getPrice();
                String url;
                boolean isWinner;
                // The comparison is exact double equality, so every bid priced the same as the
                // winning entry counts as a winner and gets a win notice.
                if (mPriceCents != price) {
                    double noticePrice = price;
                    // A bid below its own floor is sent a randomized floor price in place of the
                    // winning price.
                    if (!bidEntity.isHigherFloorPirce()) {
                        noticePrice = randomizePrice(bidEntity.getFloorPrice());
                    }
                    url = buildNotifyUrl(noticePrice, bidEntity);
                    isWinner = false;
                } else {
                    url = bidEntity.getWinNoticeUrl();
                    isWinner = true;
                }

                // A bid with an empty URL sends no notice. Each fetch is given a timeout value of
                // 1000.
                if (!TextUtils.isEmpty(url)) {
                    RequestUtils.fetchRequest(url, 1000);
                    if (isWinner) {
                        log(" 竞价胜出调用 " + url);
                        continue;
                    }
                    log(" 竞价失败调用 " + url);
                }
            }
        }
    }

    /**
     * 替换loss_url中的占位符
     */
    public String buildNotifyUrl(double price,RemoteBid bidEntity) {
        if (bidEntity == null) {
            return "";
        }
        // Only the loss URL is used here, and the result is an empty string when the bid has none.
        String url = bidEntity.getLossNoticeUrl();
        if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_SEAT_ID}")) {
            // The seat id placeholder always becomes the fixed text "waterfall".
            url = url.replace("${AUCTION_SEAT_ID}", "waterfall");
        }
        if (!TextUtils.isEmpty(url) && url.contains("${AUCTION_PRICE}")) {
            // Prices are in cents: 12345 becomes "123.45", with a point whatever the device's locale.
            double price_dollar = price/100;
            log(bidEntity.getBidderName()+" 胜出 ecpm price($):" + price_dollar);
            url = url.replace("${AUCTION_PRICE}", String.format(Locale.US, "%.2f", (price_dollar)));
        }
        return url;
    }

    /**
     * 计算随机价格：在底价上加上 0.001~0.01 之间的随机数
     */
    public static double randomizePrice(double floorPrice) {
        // Math.random() / 100 lies in [0, 0.01) and is raised to at least 0.001. A floor of 50
        // therefore yields a value between 50.001 and just under 50.01.
        double randomPrice = Math.random() / 100;
        if (randomPrice < .001) {
            randomPrice = .001;
        }
        randomPrice = floorPrice + randomPrice;
        return randomPrice;
    }

    private void log(String msg) {
        BidLogger.debug(TAG, msg);
    }

    @Override
    public void notifyWaterfall(String type,BidCollection bidDataList) {

    }

}
