/*
 * Keeps the latest HomeTabUpdateEvent for subclasses. onHomeTabUpdate only stores it; subclasses
 * read tabUpdate when they build their views.
 */
package com.lormevio.adapter;

import android.widget.BaseAdapter;

import com.lormevio.busevents.HomeTabUpdateEvent;

/**
 * An adapter of the home tabs; the loan tab follows the latest HomeTabUpdateEvent.
 */
public abstract class HomeTabAdapter extends BaseAdapter {
    /**
     * Null until the first event arrives; each call replaces it.
     */
    protected HomeTabUpdateEvent tabUpdate;

    public void onHomeTabUpdate(HomeTabUpdateEvent event) {
        tabUpdate = event;
    }
}
