// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:analytics, not served):
// it only logs the events the app reports.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    /**
     * Umeng's own onEvent records the event for upload to its analytics service. Here nothing is
     * kept or sent, and no SDK setup is needed first.
     */
    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "onEvent " + eventId);
    }
}
