/*
 * A single shared instance runs background tasks on a cached thread pool, which reuses idle
 * threads and creates new ones as needed. It reads the consent values from the application's
 * default preferences on every call, so anything the app writes is seen on the next call. The two
 * GDPR checks differ only in the default used when the key is absent.
 */
package com.jh.g;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers of the ad framework: background tasks and the GDPR consent the app stored in its default preferences
 * under the IAB TCF keys.
 */
public class CommonUtil {
    private static final CommonUtil instance = new CommonUtil();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static CommonUtil getInstance() {
        return instance;
    }

    public void startAsyncTask(Runnable task) {
        // Tasks may run at the same time on different threads, and their order is not guaranteed.
        executor.execute(task);
    }

    /** Whether GDPR applies to the user ("IABTCF_gdprApplies" = 1). */
    public boolean isLocationEea(Context context) {
        return prefs(context).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /** Whether GDPR applies to the user or the app has not stored it ("IABTCF_gdprApplies" = 1 or absent). */
    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return prefs(context).getInt("IABTCF_gdprApplies", 1) == 1;
    }

    /**
     * Whether the user consented to personalised ads: purposes 1, 3 and 4 of "IABTCF_PurposeConsents" (store and
     * access, create and select a personalised-ads profile).
     */
    public boolean isAllowPersonalAds(Context context) {
        String consents = prefs(context).getString("IABTCF_PurposeConsents", "");
        // For example "1011" allows personalised ads, while "1101" does not because index 2 is
        // '0'. A string shorter than four characters, as when the key is absent, gives false.
        return consents.length() >= 4 && consents.charAt(0) == '1' && consents.charAt(2) == '1'
                && consents.charAt(3) == '1';
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is used so that any passed context reads the same preferences
        // file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
}
