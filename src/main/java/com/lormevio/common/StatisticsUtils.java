/*
 * Sends one event id to both MobclickAgent and StatTracker; StatTracker gets null for its extra
 * data.
 */
package com.lormevio.common;

import android.content.Context;

import com.belnorex.yystat.StatTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Records a user event with both analytics services.
 */
public class StatisticsUtils {

    public static void recordEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
        StatTracker.trackEvent(context, eventId, null);
    }
}
