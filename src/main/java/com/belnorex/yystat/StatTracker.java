/*
 * On API 14 and later, init registers an activity lifecycle listener once. That listener turns
 * resume and pause into page start and end records keyed by the activity's canonical class name,
 * and sends a stop report when the count of created activities falls to zero. On older platforms
 * no listener is registered, so neither page tracking nor the automatic stop report takes place.
 */
package com.belnorex.yystat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.belnorex.yystat.model.BaseData;

/**
 * Static entry points. Every tracking call is dropped with a log until init has run.
 */
public class StatTracker {
    /**
     * This flag is a plain static field that only init sets, and nothing clears it.
     */
    private static boolean initialized = false;

    public static void init(final Application application, final BaseData baseData) {
        if (!initialized) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            }
            initialized = true;
        }
        // This call sits outside the guard, so every init call sends the base data again.
        YYStatService.sendInit(application.getApplicationContext(), baseData);
    }

    public static void trackEvent(Context context, String eventId, String extra) {
        if (!initialized) {
            Log.e("YYStat", "init() method not call! Event will not be collected!");
            return;
        }
        YYStatService.sendEvent(context, eventId, extra);
    }

    public static void trackAppStart(Context context) {
        if (!initialized) {
            Log.e("YYStat", "init() method not call! Event will not be collected!");
            return;
        }
        // App start is recorded as an ordinary event with id "androidStart" and no extra.
        trackEvent(context, "androidStart",null);
    }

    public static void trackAppStop(Context context) {
        if (!initialized) {
            Log.e("YYStat", "init() method not call! Event will not be collected!");
            return;
        }
        // Stop is sent as a check with the flush flag set to true, the same call SessionTimer
        // makes when its 30-second flush fires.
        YYStatService.sendCheck(context, true);
    }

    public static void trackUserChange(Context context, String userId, String userName) {
        if (!initialized) {
            Log.e("YYStat", "init() method not call! Event will not be collected!");
            return;
        }
        YYStatService.sendUserChange(context, userId, userName);
    }

    private static void trackPageStart(Activity activity) {
        if (!initialized) {
            Log.e("YYStat", "init() method not call! Event will not be collected!");
            return;
        }
        // getCanonicalName returns null for anonymous or local activity classes.
        YYStatService.sendPageHistory(activity.getApplicationContext(), activity.getClass().getCanonicalName(), true);
    }

    private static void trackPageEnd(Activity activity) {
        if (!initialized) {
            Log.e("YYStat", "init() method not call! Event will not be collected!");
            return;
        }
        YYStatService.sendPageHistory(activity.getApplicationContext(), activity.getClass().getCanonicalName(), false);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * This count rises on create and falls on destroy, and it is never reset.
         */
        int activityCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            activityCount++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            trackPageStart(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            trackPageEnd(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
            // Using <= rather than == also fires when activities created before registration are
            // destroyed, which can push the count below zero.
            if(activityCount <= 0) {
                trackAppStop(activity.getApplicationContext());
            }
        }
    }
}
