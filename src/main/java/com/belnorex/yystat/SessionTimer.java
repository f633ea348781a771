/*
 * Decides when to ask YYStatService for a session check, using delayed callbacks on the main
 * thread. Each onResume clears pending callbacks and posts a 5-second stop and a 30-second flush.
 * onPause re-arms only the flush. reportSession clears every pending callback and sets the resume
 * count back to 0.
 */
package com.belnorex.yystat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class SessionTimer {
    private Context appContext;
    private Handler handler;
    private int resumeCount;
    private Runnable stopRunnable;

    private Runnable flushRunnable;

    SessionTimer(Context context) {
        handler = new Handler(Looper.getMainLooper());
        resumeCount = 0;
        appContext = context.getApplicationContext();
        stopRunnable = new Runnable() {

            @Override
            public void run() {
                reportSession(false);
            }
        };

        flushRunnable = new Runnable() {
            @Override
            public void run() {
                // The flush reports only if there has been a resume since the last reset.
                if (resumeCount > 0) {
                    reportSession(true);
                }
            }
        };
    }

    void onResume() {
        resumeCount++;
        // The 31st resume since the last reset reports at once. reset sets the count to 0 before
        // the timers below are posted, so the flush posted next will not report unless another
        // resume comes first.
        if(resumeCount > 30) {
            reportSession(false);
        }

        //删除所有消息
        handler.removeCallbacksAndMessages(null);
        //5秒后发送会话停止消息
        handler.postDelayed(stopRunnable, 5 * 1000);

        //30秒后发送定时消息
        handler.postDelayed(flushRunnable, 30 * 1000);
    }

    void onPause() {
        //将消息重新设置
        handler.removeCallbacks(flushRunnable);
        handler.postDelayed(flushRunnable, 30 * 1000);
    }

    private void reportSession(boolean isStartFlush) {
        reset();
        YYStatService.sendCheck(appContext, isStartFlush);
    }

    void reset() {
        handler.removeCallbacksAndMessages(null);
        resumeCount = 0;
    }
}
