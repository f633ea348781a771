/*
 * Test helper that executes the service starts a Robolectric application recorded. It pulls
 * intents until none is left, so services started while earlier ones run are handled in the same
 * call. Tests call it after each step that starts services, so the work is done before they
 * assert.
 */
package com.belnorex.yystat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Robolectric only records startService: this hands the recorded intents to their services. */
public final class ServiceDriver {
    private ServiceDriver() {
    }

    /**
     * Starts the service of every recorded intent (also those recorded meanwhile), waits until an
     * IntentService's worker thread has handled it, then destroys the instance.
     */
    public static void runRecordedServices(Application app) {
        Intent intent;
        int startId = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type;
            try {
                // Each intent must name its component; asSubclass fails for a class that is not a
                // Service.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            ServiceController<? extends Service> service =
                    Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
            if (service.get() instanceof IntentService) {
                // IntentService queues onHandleIntent on the looper held in this field; idling
                // that looper runs the queued work synchronously.
                Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
                shadowOf(worker).idle();
            }
            service.destroy();
        }
    }
}
