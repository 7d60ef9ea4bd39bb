/*
 * Collects bid tokens off the main thread and hands them to a BidTokenListener. execute passes
 * flags to doInBackground, which calls fetchTokens on a worker thread. The result returns through
 * onPostExecute to deliverTokens on the main thread, so the listener can touch UI. Each flag
 * selects whether one token is fetched, and a skipped token is delivered as an empty string.
 */
package com.facebook.biddingkitsample.adcore;

import android.content.Context;
import android.os.AsyncTask;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.internal.util.common.Preconditions;

/**
* Collects the bid token of each ad network
* */
public class BidTokenTask extends AsyncTask<Boolean, Void, BidTokenTask.BidTokenResult> {

    private Context mAppContext;
    private BidTokenListener mListener;

    public BidTokenTask(Context context, BidTokenListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        // Keeps the application context so a task outliving an Activity does not hold that
        // Activity.
        mAppContext = context.getApplicationContext();

        mListener = listener;

    }

    /**
     * Fetch the bid tokens in the background
     */
    @Override
    protected BidTokenResult doInBackground(Boolean... waits) {
        return fetchTokens(waits);
    }

    @Override
    protected void onPostExecute(BidTokenResult result) {
        deliverTokens(result);
    }

    protected BidTokenResult fetchTokens(Boolean... waits) {
        String applovinToken = "";
        String bidToken = "";

        // waits must hold at least two values: index 0 enables the AppLovin token and index 1
        // enables the Facebook bidder token.
        if (waits[0]) {
            applovinToken = AppLovinSdk.getInstance(mAppContext).getAdService().getBidToken();
        }

        if (waits[1]) {
            bidToken = BidderTokenProvider.getBidderToken(mAppContext);
        }

        return new BidTokenResult(applovinToken, bidToken);
    }

    /**
     * Pass the collected tokens to the listener on the main thread
     *
     * @param result The result of the BidTokenResult.
     */
    protected void deliverTokens(BidTokenResult result) {
        // The AppLovin token is the first argument and the bidder token the second, matching the
        // listener's adnToken and bidderToken order.
        mListener.onBidTokenReady( result.applovinToken, result.bidderToken);
    }

    public static class BidTokenResult {
        private String applovinToken;
        private String bidderToken;

        public BidTokenResult(String applovinToken, String bidderToken) {
            this.applovinToken = applovinToken;
            this.bidderToken = bidderToken;
        }
    }
}
