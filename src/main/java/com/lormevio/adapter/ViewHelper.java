package com.lormevio.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Helper class used to attach views to cache.
 * Please note that the caught view must be findViewById from it super view.
 */

public final class ViewHelper {
    /**
     * Caches looked-up children in a SparseArray kept as the view's tag, so that tag must not hold
     * anything else or the cast fails. An id that is not found is looked up again on every call.
     */
    public static <T extends View> T findCachedView(View v, int id) {
        SparseArray<View> viewCache = (SparseArray<View>) v.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<>();
            v.setTag(viewCache);
        }
        View caughtView = viewCache.get(id);
        if (caughtView == null) {
            caughtView = v.findViewById(id);
            viewCache.put(id, caughtView);
        }
        return (T)caughtView;
    }
}
