/*
 * Stand-in for the IronSource integration check (com.ironsource.mediationsdk.integration.IntegrationHelper): it only
 * logs, as there is no integration to check here.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d("IntegrationHelper", "validateIntegration " + activity);
    }
}
