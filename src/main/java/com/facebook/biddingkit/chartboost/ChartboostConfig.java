/*
 * Reads an optional bid URL override from a JSON configuration string, taking "bid_url" from a
 * "chartboost" object. A null or empty string, a missing object or key, or malformed JSON leaves
 * the default URL in place.
 */
package com.facebook.biddingkit.chartboost;

import android.text.TextUtils;

import com.facebook.biddingkit.o.BidLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ChartboostConfig {

  private String bidUrl = "https://da.chartboost.com/auction/facebookbiddingkit";

  public ChartboostConfig(String config) {
    if (TextUtils.isEmpty(config)) {
      BidLogger.debug("ChartboostConfig", "Empty configuration");
      return;
    }

    try {
      JSONObject jsonObject = new JSONObject(config);
      JSONObject chartboostObj = jsonObject.optJSONObject("chartboost");
      if (chartboostObj != null) {
        if (chartboostObj.has("bid_url")) {
          bidUrl = chartboostObj.getString("bid_url");
        }
      }
    } catch (JSONException e) {
      BidLogger.error("ChartboostConfig", "Failed to parse configuration.", e);
    }
  }
}
