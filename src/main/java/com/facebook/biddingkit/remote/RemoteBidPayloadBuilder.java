/*
 * Builds the form-encoded body for the remote bid request. Each configured ResultBidder first adds
 * its data to one shared AuctionResult. App, consent and device fields are then filled from
 * SdkConfig and Build. The result is serialized with Gson, encrypted, and prefixed with
 * "ENCODE_DATA=". The builder's placement id must be set beforehand, and RemoteBidder.buildPayload
 * does this.
 */
package com.facebook.biddingkit.remote;

import android.os.Build;

import com.facebook.biddingkit.model.AuctionResult;
import com.facebook.biddingkit.bid.BidderPlatforms;
import com.facebook.biddingkit.bidder.Bidder;
import com.facebook.biddingkit.bidder.ResultBidder;
import com.facebook.biddingkit.config.SdkConfig;
import com.facebook.biddingkit.o.BidLogger;
import com.google.gson.Gson;
import com.pdragon.common.utils.EncryptUtil;
import com.pdragon.common.utils.TypeUtil;

public class RemoteBidPayloadBuilder {

    private static final String TAG = "RemoteBidderPayloadBuilder";

    /**
     * Returns an empty string if any step throws, and RemoteBidder then sends that empty body.
     */
    protected static String build(RemoteBidder.RemoteBidderBuilder config) {

        String payload = "";
        try {
            AuctionResult auctionResult = new AuctionResult();
            // Bidders that are not ResultBidder, and bidders whose name has no platform id, add
            // nothing to the request.
            for (Bidder bidder : config.getBidders()) {
                if (bidder instanceof ResultBidder) {
                    ResultBidder resultBidder = (ResultBidder) bidder;
                    if (BidderPlatforms.getPlatId(resultBidder.getName()) != null) {  //只处理已配置广告平台的竞价方
                        // Every qualifying bidder writes into the same auctionResult, so all their
                        // entries end up in one request.
                        resultBidder.notifyBidResult(config.getPlacementId(), auctionResult);
                        String bidderName = bidder.getName();
                        // Only the Vungle name gets an extra step. Any other name goes through
                        // notifyBidResult alone.
                        switch (bidderName){
                            case "VUNGLE_BIDDER":
                                // The name alone does not prove the type, so the instanceof check
                                // guards the cast below.
                                if(bidder instanceof com.facebook.biddingkit.v.a.VungleBidder){
                                    com.facebook.biddingkit.v.a.VungleBidder vungleBidder = (com.facebook.biddingkit.v.a.VungleBidder) resultBidder;
                                    vungleBidder.addBidEntry(config);
                                }
                                break;
                        }

                    }

                }
            }
            auctionResult.setCurrency(SdkConfig.getInstance().getCurrency());
            auctionResult.getAuctionParams().setAppId(SdkConfig.getInstance().getAppId());
            auctionResult.getAuctionParams().setAppVersion(SdkConfig.getInstance().getAppVersion());
            auctionResult.getAuctionParams().setPackageName(SdkConfig.getInstance().getPackageName());
            // Age consent is 2 when the user is of age and 1 otherwise. Terms consent is always
            // sent as 1.
            if (SdkConfig.getInstance().isOfAge()) {
                auctionResult.getAuctionParams().setAgeConsent(2);
            }else{
                auctionResult.getAuctionParams().setAgeConsent(1);
            }
            auctionResult.getAuctionParams().setTermsConsent(1);


            auctionResult.getDeviceInfo().setScreenWidth(SdkConfig.getInstance().getScreenWidth());
            auctionResult.getDeviceInfo().setUserAgent(SdkConfig.getInstance().getUserAgent());
            auctionResult.getDeviceInfo().setScreenHeight(SdkConfig.getInstance().getScreenHeight());
            auctionResult.getDeviceInfo().setConnectionType(SdkConfig.getInstance().getConnectionType());
            auctionResult.getDeviceInfo().setIp(SdkConfig.getInstance().getIp());
            auctionResult.getDeviceInfo().setDeviceType(SdkConfig.getInstance().getDeviceType());
            auctionResult.getDeviceInfo().setMake(Build.MANUFACTURER);
            auctionResult.getDeviceInfo().setModel(Build.MODEL);
            auctionResult.getDeviceInfo().setOsName("Android");
            // The OS version is the integer API level from SDK_INT, not the release name.
            auctionResult.getDeviceInfo().setOsVersion(TypeUtil.ObjectToString(Build.VERSION.SDK_INT));
            auctionResult.getDeviceInfo().setLanguage(SdkConfig.getInstance().getLanguage());
            auctionResult.getDeviceInfo().setCarrier(SdkConfig.getInstance().getCarrier());
            auctionResult.getDeviceInfo().setMccMnc(SdkConfig.getInstance().getMccMnc());
            auctionResult.getDeviceInfo().setAdvertisingId(SdkConfig.getInstance().getAdvertisingId());
            auctionResult.getDeviceInfo().setAndroidId(SdkConfig.getInstance().getAndroidId());
            auctionResult.getDeviceInfo().setOaid(SdkConfig.getInstance().getOaid());


            // Do-not-track and limit-ad-tracking are always sent as 0.
            auctionResult.getDeviceInfo().setDoNotTrack(0);
            auctionResult.getDeviceInfo().setLimitAdTracking(0);


            auctionResult.setBidPrice(SdkConfig.getInstance().getBidPrice());
            auctionResult.setStatus(0);

            // The plaintext JSON is logged at debug level before it is encrypted.
            String requestData = new Gson().toJson(auctionResult);
            BidLogger.debug(TAG, " requestData:" + requestData);
            requestData = EncryptUtil.DBT_EasyEncrypt(requestData);
            // The encrypted text becomes the value of the ENCODE_DATA field, which matches the
            // form content type RemoteBidder sends.
            payload = "ENCODE_DATA=" + requestData;
            BidLogger.debug(TAG, " 加密数据请求 requestData:" + payload);
        } catch (Exception e) {
            BidLogger.debug(TAG, " Bid request for Remote Exception " + e);
        }
        return payload;
    }
}
