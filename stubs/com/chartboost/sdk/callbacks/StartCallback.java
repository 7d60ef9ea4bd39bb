/*
 * Stand-in for the Chartboost start callback (com.chartboost.sdk.callbacks.StartCallback); a null error is success.
 */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    void onStartCompleted(StartError error);
}
