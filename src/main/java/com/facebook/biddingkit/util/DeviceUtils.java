/*
 * Stateless helpers that read device facts from a Context for bid requests: the debug flag, the
 * screen-size class and the ad tracking setting.
 */
package com.facebook.biddingkit.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.provider.Settings;

public class DeviceUtils {
    /** OpenRTB device types. */
    public static final int DEVICE_TYPE_PHONE = 4;
    public static final int DEVICE_TYPE_TABLET = 5;

    public static boolean isDebugMode(Context context) {
        // Checks the debuggable flag of the app; unlike the other helpers, a null context throws
        // NullPointerException here.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The OpenRTB device type: a tablet from a large screen on, else a phone.
     */
    public static int getDeviceType(Context context) {
        if (context == null) {
            return DEVICE_TYPE_PHONE;
        }
        // Only the size bits of screenLayout are kept; LARGE and XLARGE give a tablet, while
        // SMALL, NORMAL and UNDEFINED give a phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
    }

    /**
     * Whether the user limited ad tracking, from the system setting.
     */
    public static boolean isLimitAdTracking(Context context) {
        // A null context, or an absent setting read as 0, means tracking is not limited.
        return context != null
                && Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1;
    }
}
