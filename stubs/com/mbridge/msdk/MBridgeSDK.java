/*
 * Stand-in for the Mintegral SDK object (com.mbridge.msdk.MBridgeSDK): builds the configuration from the app id and
 * key and starts with it, answering on the main looper.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        boolean ok = configuration != null && !TextUtils.isEmpty(configuration.get("appId"))
                && !TextUtils.isEmpty(configuration.get("appKey"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onInitSuccess();
            } else {
                listener.onInitFail("app id or app key missing");
            }
        });
    }
}
