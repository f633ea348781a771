/*
 * RecyclerView holder that finds views through ViewHelper.findCachedView on its item view.
 */
package com.lormevio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapter.ViewHelper;

/**
 * A row holder that looks its views up once by id.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        return ViewHelper.findCachedView(itemView, viewId);
    }

    /**
     * The view under viewId must be a TextView, or the cast throws ClassCastException.
     */
    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }
}
