/*
 * Finds the running Application by reflection and, the first time it sees that Application,
 * registers lifecycle callbacks. The callbacks remember the most recently resumed activity and
 * forget it when that activity is destroyed. curApp is the entry point for both jobs, and
 * getMainAct and isDebugVersion call it so that tracking starts even if nothing else did. mainAct
 * is volatile so readers on other threads see the latest activity.
 */
package com.pdragon.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/**
 * The current application and its resumed activity.
 */
public class UserAppHelper {
    private static final UserAppHelper instance = new UserAppHelper();
    /**
     * The application whose callbacks are registered; it is read and written only under the class
     * lock.
     */
    private static Application app;

    private volatile Activity mainAct;

    public static UserAppHelper getInstance() {
        return instance;
    }

    /**
     * The running application, found through the framework's ActivityThread. The first call for an application
     * starts tracking its resumed activity, so the host calls it when it starts.
     */
    public static Application curApp() {
        Application current;
        try {
            // ActivityThread.currentApplication is reached by reflection, and any reflective
            // failure returns null without changing the tracking.
            current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
        synchronized (UserAppHelper.class) {
            // Registers once for each Application object. Seeing a new one clears mainAct, since
            // the old activity belonged to the previous application.
            if (current != null && current != app) {
                app = current;
                instance.mainAct = null;
                current.registerActivityLifecycleCallbacks(instance.tracker);
            }
        }
        return current;
    }

    public static boolean isDebugVersion() {
        Application application = curApp();
        // Reads the manifest's debuggable flag, and returns false when the application cannot be
        // found.
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The activity in front, or null when none is resumed. */
    public Context getMainAct() {
        // Activities resumed before the first curApp call are never seen, so this returns null
        // until another activity resumes.
        curApp();
        return mainAct;
    }

    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            mainAct = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the tracked activity clears the field, so destroying some other activity leaves
            // the front one in place.
            if (mainAct == activity) {
                mainAct = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
