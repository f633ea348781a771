/*
 * Enumerates lifecycle events; DESTROY_VIEW is the only one defined.
 */
package com.lormevio.rx.rxlife.event;

public enum LifecycleEvent {
    DESTROY_VIEW
}
