/*
 * SwipeRefreshLayout with a helper that ends refreshing.
 */
package com.lormevio.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout of the app's pages.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The argument is ignored; any call hides the spinner, whatever the result.
     */
    public void stopRefresh(Object result) {
        setRefreshing(false);
    }
}
