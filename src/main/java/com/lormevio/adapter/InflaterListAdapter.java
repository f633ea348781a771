/*
 * Owns the row list and serves it to the list view by position. getCount, getItem and getItemId
 * all read that one list. setItems is the method here that changes it and then tells the view to
 * redraw.
 */
package com.lormevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own item list; subclasses build the rows in getView.
 */
public abstract class InflaterListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();

    public InflaterListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public Context getContext() {
        return inflater.getContext();
    }

    /**
     * Returns the live list, not a copy; changing it directly does not call notifyDataSetChanged.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Appends the list to the rows when isAppend is true, else replaces them.
     */
    public void setItems(List<T> list, boolean isAppend) {
        if (!isAppend) {
            items.clear();
        }
        // A null list clears the rows when replacing and leaves them unchanged when appending; the
        // view is notified either way.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id belongs to a place in the list, not to an item.
        return position;
    }
}
