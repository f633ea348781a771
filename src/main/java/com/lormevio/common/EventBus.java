/*
 * Wraps one otto Bus shared by the whole app; post, register and unregister pass straight through
 * to it.
 */
package com.lormevio.common;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus: subscribers mark their methods with otto's @Subscribe.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    /**
     * ThreadEnforcer.ANY allows posting and registering from any thread, and otto calls handlers
     * on the posting thread.
     */
    private final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static EventBus getDefault() {
        return instance;
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }
}
